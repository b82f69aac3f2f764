/*
 * Checks the live TV screen, opened from the home screen's watch-live card, against a local
 * broadcaster server that is started before each test and stopped after it. The setup keeps the
 * screen's ActivityController so that tests can pause, resume or recreate the screen. Playback
 * starts only after a connectivity broadcast, which the tests deliver by hand. The tests then
 * check the tabs, the player controls, the fullscreen dialog, the now and next labels built from
 * the schedule, the Volley threads that a fetch starts, and how the player recovers from a
 * live-window error.
 */
package in.galnenor.gracetvapp.tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import broadcaster.BroadcasterServer;
import com.android.volley.NetworkDispatcher;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.BehindLiveWindowException;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.material.tabs.TabLayout;

import in.galnenor.gracetvapp.AppRun;
import in.galnenor.gracetvapp.R;
import in.galnenor.gracetvapp.bible.BibleFragment;
import in.galnenor.gracetvapp.home.HomeActivity;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Calendar;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LiveTVActivityTest {
    private BroadcasterServer broadcaster;
    /**
     * Kept for the lifecycle calls in resumeAndFetchSchedule and
     * recreatedScreenPlaysOnNetworkChange.
     */
    private ActivityController<LiveTVActivity> controller;
    /**
     * Reassigned when the screen is recreated, so the helpers below always look at the current
     * instance.
     */
    private LiveTVActivity liveTv;

    @Before
    public void openLiveTv() throws Exception {
        broadcaster = AppRun.startBroadcaster();
        HomeActivity home = AppRun.start(HomeActivity.class);
        home.findViewById(R.id.cv_watch_live).performClick();
        controller = AppRun.followWithController(home, LiveTVActivity.class);
        liveTv = controller.get();
    }

    @After
    public void stopBroadcaster() {
        broadcaster.stop();
    }

    /** Delivers the broadcast as Android does, to each registered receiver with the activity that registered it. */
    private void broadcastConnectivity() {
        for (ShadowApplication.Wrapper receiver : shadowOf(liveTv.getApplication()).getRegisteredReceivers()) {
            // Only receivers whose filter lists the connectivity action get the intent; other
            // registered receivers are left alone.
            if (receiver.getIntentFilter().hasAction(ConnectivityManager.CONNECTIVITY_ACTION)) {
                receiver.getBroadcastReceiver().onReceive(liveTv, new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            }
        }
    }

    /**
     * Waits until the server has logged a request for the playlist, so the player has been built
     * and is loading before its view is returned.
     */
    private PlayerView startPlayer() {
        broadcastConnectivity();
        AppRun.waitFor(() -> broadcaster.getRequestLog().contains("/live/gracetv.m3u8"));
        return liveTv.findViewById(R.id.exoplayer);
    }

    private LiveTvFragment fragment() {
        // get() throws if no LiveTvFragment is attached, which fails the test instead of returning
        // null.
        return (LiveTvFragment) liveTv.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof LiveTvFragment).findFirst().get();
    }

    private String text(int id) {
        return ((TextView) liveTv.findViewById(id)).getText().toString();
    }

    @Test
    public void showsLiveTvAndBibleTabs() {
        TabLayout tabs = liveTv.findViewById(R.id.tabLayoutMain);
        assertEquals(2, tabs.getTabCount());
        assertEquals("Live TV", tabs.getTabAt(0).getText().toString());
        assertEquals("Bible", tabs.getTabAt(1).getText().toString());
        ViewPager pager = liveTv.findViewById(R.id.pager_lms);
        // Only the second page is checked here; the first tab's content is exercised by the other
        // tests through its views.
        assertTrue(((androidx.fragment.app.FragmentPagerAdapter) pager.getAdapter()).getItem(1) instanceof BibleFragment);
    }

    @Test
    public void connectivityBroadcastPlaysTheLiveStreamWhileShowingTheLoadingIndicator() {
        PlayerView playerView = startPlayer();
        // The loading indicator is still up right after the playlist is first requested.
        assertEquals(View.VISIBLE, liveTv.findViewById(R.id.loading).getVisibility());
        assertTrue(playerView.getPlayer().getPlayWhenReady());
    }

    @Test
    public void playAndPauseButtonsSetPlayWhenReady() {
        PlayerView playerView = startPlayer();
        // The pause and play controls each set playWhenReady directly, so no waiting is needed
        // between the clicks.
        playerView.findViewById(R.id.exo_pause).performClick();
        assertFalse(playerView.getPlayer().getPlayWhenReady());
        playerView.findViewById(R.id.exo_play).performClick();
        assertTrue(playerView.getPlayer().getPlayWhenReady());
    }

    @Test
    public void fullscreenButtonMovesThePlayerIntoTheDialogAndBack() {
        PlayerView playerView = startPlayer();
        ImageView icon = playerView.findViewById(R.id.exo_fullscreen_icon);
        playerView.findViewById(R.id.exo_fullscreen_button).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // Moving into fullscreen re-parents the player view into the dialog's window, so its root
        // view becomes that window's decor view.
        assertSame(ShadowDialog.getLatestDialog().getWindow().getDecorView(), playerView.getRootView());
        // getCreatedFromResId tells which drawable resource the icon was built from, here the
        // shrink icon.
        assertEquals(R.drawable.ic_fullscreen_skrink, shadowOf(icon.getDrawable()).getCreatedFromResId());

        // A second click reverses everything: the dialog closes, the view goes back into
        // main_media_frame and the expand icon returns.
        playerView.findViewById(R.id.exo_fullscreen_button).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertSame(liveTv.findViewById(R.id.main_media_frame), playerView.getParent());
        assertEquals(R.drawable.ic_fullscreen_expand, shadowOf(icon.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void broadcastWithoutConnectionSaysSo() {
        // With no active network info, the screen treats the broadcast as having no connection.
        shadowOf(liveTv.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        broadcastConnectivity();
        assertEquals("No internet connection", ShadowToast.getTextOfLatestToast());
        // The request log proves that no playlist request was made at all.
        assertFalse(broadcaster.getRequestLog().contains("/live/gracetv.m3u8"));
    }

    @Test
    public void nowAndNextLabelsComeFromTheSchedule() throws Exception {
        // Reads the same file the server answers with, so the expected labels match whatever the
        // app received for today.
        JSONArray rows = new JSONObject(new String(Files.readAllBytes(Paths.get(BroadcasterServer.SCHEDULE_FILE)),
                StandardCharsets.UTF_8)).getJSONArray("data");
        Calendar time = Calendar.getInstance();
        // At 23:40, for example, this gives row 47, the day's last entry.
        int row = time.get(Calendar.HOUR_OF_DAY) * 2 + (time.get(Calendar.MINUTE) < 30 ? 0 : 1);
        AppRun.waitFor(() -> text(R.id.now_playing).length() > 0);
        // The now label has no space after its colon, while the next label below has one.
        assertEquals("Now Playing:" + rows.getJSONObject(row).getString("Speaker") + "-" + rows.getJSONObject(row).getString("Title"),
                text(R.id.now_playing));
        // The day's last entry has no next one in the list.
        assertEquals("Next: " + (row == 47 ? "Data not available." : rows.getJSONObject(row + 1).getString("Speaker") + "-"
                + rows.getJSONObject(row + 1).getString("Title")), text(R.id.next_playing));
    }

    @Test
    public void emptyScheduleOrEmptyEntriesShowPlaceholders() throws Exception {
        // Feeding the fragment directly skips the network; an empty list gives the capitalised
        // placeholder on both labels.
        fragment().onScheduleReceived(new JSONArray());
        assertEquals("Data Not Available", text(R.id.now_playing));
        assertEquals("Data Not Available", text(R.id.next_playing));

        // Zero-padded so the time matches the list's format, for example 9 becomes "09:00".
        String hour = String.format("%02d", Calendar.getInstance().get(Calendar.HOUR_OF_DAY));
        fragment().onScheduleReceived(new JSONArray().put(new JSONObject().put("Time", hour + ":00").put("Speaker", "A").put("Title", "B")));
        // A single entry for the current hour has nothing after it, so only the next label is
        // checked.
        assertEquals("Next: Data not available.", text(R.id.next_playing));

        JSONArray blank = new JSONArray();
        // Three entries with blank speaker and title; the third time is not a clock time.
        for (String time : new String[]{hour + ":00", hour + ":30", "later"}) {
            blank.put(new JSONObject().put("Time", time).put("Speaker", "").put("Title", ""));
        }
        fragment().onScheduleReceived(blank);
        // Blank entries give a different placeholder from an empty list, lower-case and ending in
        // a full stop, behind each label's prefix.
        assertEquals("Now Playing:Data not available.", text(R.id.now_playing));
        assertEquals("Next: Data not available.", text(R.id.next_playing));
    }

    /** Resumes the screen, which fetches the schedule again; returns the request threads that the fetch started. */
    private Set<Thread> resumeAndFetchSchedule() {
        // Snapshot taken before the resume so that threads which already existed can be excluded.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        controller.pause().resume();
        Set<Thread> started = new HashSet<>(Thread.getAllStackTraces().keySet());
        // Keeps only the new threads that are Volley network dispatchers, the ones this fetch
        // started.
        started.removeIf(thread -> before.contains(thread) || !(thread instanceof NetworkDispatcher));
        return started;
    }

    @Test
    public void everyScheduleFetchEndsItsThreadsAndAFailedOneShowsPlaceholders() {
        // The first fetch has to finish before the snapshot is taken, or its threads could be
        // counted as part of this one.
        AppRun.waitFor(() -> text(R.id.now_playing).length() > 0);
        Set<Thread> answered = resumeAndFetchSchedule();
        // At least one dispatcher thread must have started, otherwise the liveness checks below
        // would pass trivially.
        assertFalse(answered.isEmpty());
        AppRun.waitFor(() -> answered.stream().noneMatch(Thread::isAlive));

        broadcaster.stop();
        Set<Thread> failed = resumeAndFetchSchedule();
        // Once the server is stopped, a failed fetch resets both labels to the capitalised
        // placeholder.
        AppRun.waitFor(() -> text(R.id.now_playing).equals("Data Not Available"));
        assertEquals("Data Not Available", text(R.id.next_playing));
        AppRun.waitFor(() -> failed.stream().noneMatch(Thread::isAlive));
    }

    @Test
    public void fallingBehindTheLiveWindowReleasesThePlayerAndStartsANewOne() {
        PlayerView playerView = startPlayer();
        SimpleExoPlayer old = (SimpleExoPlayer) playerView.getPlayer();
        // The player's own report; the stand-in's live window never outruns it.
        Player.EventListener listener = (Player.EventListener) shadowOf((View) playerView.findViewById(R.id.exo_play)).getOnClickListener();
        // The error is wrapped as a source error, the form the player reports it in.
        listener.onPlayerError(ExoPlaybackException.createForSource(new BehindLiveWindowException()));
        // A new player must be attached to the same view and set to play.
        assertNotSame(old, playerView.getPlayer());
        assertTrue(playerView.getPlayer().getPlayWhenReady());
        // The old player's playback thread ends once that player is released.
        AppRun.waitFor(() -> !old.getPlaybackLooper().getThread().isAlive());
    }

    @Test
    public void recreatedScreenPlaysOnNetworkChange() {
        // Recreating replaces the activity; the new instance must register its own receiver for
        // startPlayer's broadcast to reach it.
        liveTv = controller.recreate().get();
        PlayerView playerView = startPlayer();
        assertTrue(playerView.getPlayer().getPlayWhenReady());
    }
}
