/*
 * Starts the broadcaster and mail service servers and runs the app through AppRun until
 * HomeActivity is shown. It then prints each visible text of that window, one per line, under a
 * header naming the activity.
 */
package in.galnenor.gracetvapp;

import android.app.Activity;

import broadcaster.BroadcasterServer;
import in.galnenor.gracetvapp.home.HomeActivity;
import mailservice.MailServiceServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The start command's driver (README): runs the app in Robolectric and prints what its first screen shows. */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        BroadcasterServer broadcaster = AppRun.startBroadcaster();
        MailServiceServer mail = AppRun.startMailService();
        try {
            Activity home = AppRun.start(HomeActivity.class);
            System.out.println("== " + home.getClass().getSimpleName() + " shows:");
            for (String text : AppRun.visibleTexts(home.getWindow().getDecorView())) {
                System.out.println("  " + text);
            }
        } finally {
            // Runs even when starting the app or reading its views throws, so both servers get
            // their stop call.
            broadcaster.stop();
            mail.stop();
        }
    }
}
