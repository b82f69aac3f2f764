package in.galnenor.gracetvapp;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import broadcaster.BroadcasterServer;
import core.data.local.db.DatabaseManager;
import in.galnenor.gracetvapp.bible.BibleFragment;
import in.galnenor.gracetvapp.splash.SplashActivity;
import mailservice.MailServiceServer;

import java.net.URI;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

/** The host's part: starts the app from SplashActivity, follows the activities it starts, and runs the stand-ins. */
public final class AppRun {
    public static final Path OUTBOX = Paths.get("target", "mail-outbox.txt");
    public static final String MAIL_USER = new app.mail.api.config.MailApiConfig().getApiUser();
    public static final String MAIL_KEY = new app.mail.api.config.MailApiConfig().getApiKey();

    private AppRun() {
    }

    /** Runs the main looper until the condition holds, for ten seconds at most. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** As a new process: creates SplashActivity, lets it load the database, and opens the screen it starts. */
    public static <T extends Activity> T start(Class<T> expected) {
        DatabaseManager.setDatabase(null);
        ReflectionHelpers.setStaticField(BibleFragment.class, "currentBook", 1);
        ReflectionHelpers.setStaticField(BibleFragment.class, "currentChapter", 1);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        return follow(splash, expected);
    }

    /** Opens the activity that the given one started last, which must be of the expected class. */
    public static <T extends Activity> T follow(Activity from, Class<T> expected) {
        return followWithController(from, expected).get();
    }

    /** As follow, keeping the controller that takes the activity through pause, resume and recreation. */
    public static <T extends Activity> ActivityController<T> followWithController(Activity from, Class<T> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no activity started", intent);
        if (!expected.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("started " + intent.getComponent().getClassName());
        }
        ActivityController<T> controller = Robolectric.buildActivity(expected, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    public static BroadcasterServer startBroadcaster() throws Exception {
        BroadcasterServer server = new BroadcasterServer(Integer.getInteger("http.proxyPort"), BroadcasterServer.SCHEDULE_FILE);
        server.start();
        return server;
    }

    public static MailServiceServer startMailService() throws Exception {
        return startMailService(MAIL_KEY);
    }

    /** The mail service stand-in at the sendgrid.api.url setting, taking the app's account user with this key. */
    public static MailServiceServer startMailService(String apiKey) throws Exception {
        int port = URI.create(System.getProperty("sendgrid.api.url")).getPort();
        MailServiceServer server = new MailServiceServer(port, MAIL_USER, apiKey, OUTBOX);
        server.start();
        return server;
    }

    /** The texts of the shown text views, in layout order. */
    public static List<String> visibleTexts(View view) {
        List<String> texts = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) {
            return texts;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(visibleTexts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }
}
