/*
 * Checks the schedule screen under Robolectric against a local broadcaster server that is started
 * before each test and stopped after it. Each test reaches the screen the way a user does, through
 * the home screen's navigation drawer, and then waits on the list or the toast because the
 * schedule arrives asynchronously. One test reads a served day; the other stops the server first
 * so that the request fails.
 */
package in.galnenor.gracetvapp.schedule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.material.navigation.NavigationView;

import broadcaster.BroadcasterServer;
import in.galnenor.gracetvapp.AppRun;
import in.galnenor.gracetvapp.R;
import in.galnenor.gracetvapp.home.HomeActivity;

import java.util.Calendar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ScheduleActivityTest {
    private BroadcasterServer broadcaster;

    @Before
    public void startBroadcaster() throws Exception {
        broadcaster = AppRun.startBroadcaster();
    }

    @After
    public void stopBroadcaster() {
        broadcaster.stop();
    }

    /**
     * Fires the drawer's schedule item on a fresh home screen, then hands over to AppRun.follow to
     * get the ScheduleActivity that the item started.
     */
    private ScheduleActivity openSchedule() {
        HomeActivity home = AppRun.start(HomeActivity.class);
        ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_schedule, 0);
        return AppRun.follow(home, ScheduleActivity.class);
    }

    @Test
    public void listsTheDayAndChecksTheCurrentHalfHour() {
        ScheduleActivity schedule = openSchedule();
        ListView list = schedule.findViewById(R.id.listSchedule);
        // A full day holds 48 rows, one per half hour, so waiting for that count means the whole
        // response has been loaded.
        AppRun.waitFor(() -> list.getCount() == 48);
        assertEquals(View.INVISIBLE, schedule.findViewById(R.id.progressBar).getVisibility());
        ScheduleItem first = (ScheduleItem) list.getItemAtPosition(0);
        // Row 0 is the midnight entry, with time, speaker and title joined by single spaces.
        assertEquals("00:00 Pastor John Mathew Morning Prayer", first.getTime() + " " + first.getSpeaker() + " " + first.getTitle());

        Calendar time = Calendar.getInstance();
        // Index of the running half hour: at 14:45, for example, 14 * 2 + 1 gives row 29.
        int current = time.get(Calendar.HOUR_OF_DAY) * 2 + (time.get(Calendar.MINUTE) < 30 ? 0 : 1);
        AppRun.waitFor(() -> list.getCheckedItemPosition() == current);
        // The list has to scroll the current row on screen before it has a child view to inspect.
        AppRun.waitFor(() -> list.getFirstVisiblePosition() <= current && current <= list.getLastVisiblePosition());
        // getChildAt counts from the first visible row, not from the top of the adapter, so the
        // offset is subtracted.
        View row = list.getChildAt(current - list.getFirstVisiblePosition());
        assertEquals(((ScheduleItem) list.getItemAtPosition(current)).getTitle(), ((TextView) row.findViewById(R.id.tvTitle)).getText().toString());
        assertTrue("the current half hour is highlighted", row.isActivated());
    }

    @Test
    public void failedRequestShowsItsErrorInAToastAndHidesTheProgressBar() {
        // Volley's errors for an error status carry no message, which Robolectric's toast refuses,
        // so the failure here is the server being gone.
        broadcaster.stop();
        ScheduleActivity schedule = openSchedule();
        // Exactly one toast is expected, the one for the failed request.
        AppRun.waitFor(() -> ShadowToast.shownToastCount() == 1);
        // The toast's text is passed as the failure message, so a mismatch shows what was actually
        // displayed.
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().contains("ConnectException"));
        assertEquals(0, ((ListView) schedule.findViewById(R.id.listSchedule)).getCount());
        assertEquals(View.INVISIBLE, schedule.findViewById(R.id.progressBar).getVisibility());
    }
}
