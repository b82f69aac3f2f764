/*
 * Checks where each Home card and drawer item leads by reading the intent the activity started,
 * without building the target screen. Connectivity is removed through the shadow
 * ConnectivityManager to check that live TV and the schedule are refused with a toast. Back
 * presses are followed from an open drawer through an exit prompt to finishing.
 */
package in.galnenor.gracetvapp.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;

import in.galnenor.gracetvapp.AppRun;
import in.galnenor.gracetvapp.R;
import in.galnenor.gracetvapp.bible.BibleActivity;
import in.galnenor.gracetvapp.help.ContactUsActivity;
import in.galnenor.gracetvapp.schedule.ScheduleActivity;
import in.galnenor.gracetvapp.tv.LiveTVActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {
    private HomeActivity home;

    @Before
    public void startApp() {
        home = AppRun.start(HomeActivity.class);
    }

    /**
     * Takes the next started intent off the queue, so each call sees only activities started since
     * the last one; returns null when none was started.
     */
    private String started() {
        Intent intent = shadowOf(home).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    private void drawerItem(int id) {
        NavigationView navigationView = home.findViewById(R.id.nav_view);
        // Runs the drawer item's action as a tap would, without opening the drawer first.
        navigationView.getMenu().performIdentifierAction(id, 0);
    }

    private void goOffline() {
        // With no active network reported, the activity finds no connection.
        shadowOf(home.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
    }

    @Test
    public void watchLiveAndDrawerLiveTvOpenLiveTvOnlyWhenConnected() {
        home.findViewById(R.id.cv_watch_live).performClick();
        assertEquals(LiveTVActivity.class.getName(), started());
        // The earlier started() call consumed the card's intent, so this check sees only the
        // drawer's.
        drawerItem(R.id.nav_live_tv);
        assertEquals(LiveTVActivity.class.getName(), started());

        goOffline();
        home.findViewById(R.id.cv_watch_live).performClick();
        drawerItem(R.id.nav_live_tv);
        // Neither offline tap starts anything, and each shows its own toast, so the count is 2.
        assertNull(started());
        assertEquals("No Internet Connection!", ShadowToast.getTextOfLatestToast());
        assertEquals(2, ShadowToast.shownToastCount());
    }

    @Test
    public void scheduleOpensOnlyWhenConnected() {
        drawerItem(R.id.nav_schedule);
        // Online, the schedule item starts ScheduleActivity; offline it is refused with the same
        // toast as live TV.
        assertEquals(ScheduleActivity.class.getName(), started());

        goOffline();
        drawerItem(R.id.nav_schedule);
        assertNull(started());
        assertEquals("No Internet Connection!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void readBibleCardAndDrawerBibleOpenTheReader() {
        home.findViewById(R.id.cv_read_bible).performClick();
        assertEquals(BibleActivity.class.getName(), started());
        drawerItem(R.id.nav_bible);
        assertEquals(BibleActivity.class.getName(), started());
    }

    @Test
    public void contactOpensTheForm() {
        drawerItem(R.id.nav_contact);
        assertEquals(ContactUsActivity.class.getName(), started());
    }

    @Test
    public void websiteAndDonationsCardsViewTheirPages() {
        home.findViewById(R.id.cv_jesus_way).performClick();
        Intent website = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, website.getAction());
        // The website card's intent is checked by host only, the donations card's by its full URL.
        assertEquals("www.ministry.example", website.getData().getHost());

        home.findViewById(R.id.cv_donations).performClick();
        Intent donations = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, donations.getAction());
        assertEquals("https://www.ministry.example/copy-of-contact-us", donations.getDataString());
    }

    @Test
    public void versionShowsTheAppNameAndVersionName() {
        // The version item opens a dialog instead of starting an activity: the title is the app
        // name and the message is the version name.
        drawerItem(R.id.nav_version);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Grace TV", ((TextView) dialog.findViewById(R.id.alertTitle)).getText().toString());
        assertEquals("version: 1.0", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void backClosesTheDrawerThenAsksAgainThenExits() {
        DrawerLayout drawer = home.findViewById(R.id.drawer_home);
        drawer.openDrawer(GravityCompat.START, false);
        AppRun.waitFor(() -> drawer.isDrawerOpen(GravityCompat.START));
        home.onBackPressed();
        // Robolectric draws no frames: computeScroll runs the drawer's closing animation as a frame would.
        AppRun.waitFor(() -> {
            drawer.computeScroll();
            return !drawer.isDrawerOpen(GravityCompat.START);
        });
        // The first back press only closes the drawer, so the exit prompt must not appear.
        assertFalse(AppRun.visibleTexts(home.getWindow().getDecorView()).contains("Press back again to exit"));

        home.onBackPressed();
        // The second press shows the prompt but keeps the activity open.
        AppRun.waitFor(() -> AppRun.visibleTexts(home.getWindow().getDecorView()).contains("Press back again to exit"));
        assertFalse(home.isFinishing());

        // A third press, made while the prompt is shown, finishes the activity.
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }
}
