/*
 * Plays a live HLS stream in an ExoPlayer view and shows "now playing" and "next" labels built
 * from a schedule array that GetScheduleTask delivers through onScheduleReceived.
 * onActivityCreated() must run first: it looks up the labels, the spinner, the play and pause
 * buttons and the stream URL. startPlayback() then builds the view wiring and the media source
 * once, and creates a player that seeks to any saved resume point. onPause() records that resume
 * point and releases the player, and onResume() registers the network receiver and fetches the
 * schedule again. Fullscreen mode moves the single playerView between the activity's
 * main_media_frame and a fullscreen Dialog, and isFullscreen records which of the two holds it.
 */
package in.galnenor.gracetvapp.tv;

import android.app.Dialog;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.source.BehindLiveWindowException;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.android.exoplayer2.util.Util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import in.galnenor.gracetvapp.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Objects;

public class LiveTvFragment extends Fragment implements GetScheduleTask.ScheduleCallback {
    private static final String TAG = "LiveTVFragment";
    private PlayerView playerView;
    private Dialog fullscreenDialog;

    private ImageView fullscreenIcon;
    /**
     * True while playerView sits inside fullscreenDialog. enterFullscreen() and exitFullscreen()
     * keep it in step with the view's parent, and onPause() leaves it unchanged when it dismisses
     * the dialog.
     */
    private boolean isFullscreen = false;
    private MediaSource mediaSource;
    private PlaybackListener playerListener;
    /**
     * Registered with the host activity in onResume() and unregistered in onPause().
     */
    public NetworkChangeReceiver networkChangeReceiver;
    /**
     * playWhenReady, currentWindowIndex and currentPosition are written only by the listener's
     * savePlayerState() and resetPlaybackState().
     */
    private boolean playWhenReady;
    private int currentWindowIndex;
    private long currentPosition;
    /**
     * -1 means there is no resume point, so initializePlayer() skips its seek. onPause() sets it,
     * and resetPlaybackState() clears it back to -1.
     */
    private int resumeWindow = -1;
    private long resumePosition;
    private ProgressBar loadingIndicator;
    private TextView nowPlayingText;
    private TextView nextPlayingText;
    private ImageButton playButton, pauseButton;

    /**
     * Walks the whole cause chain of the source exception, so a BehindLiveWindowException wrapped
     * in other exceptions still counts. onPlayerError() uses the result to decide between
     * rebuilding the player and only saving state.
     */
    private static boolean isBehindLiveWindow(ExoPlaybackException e) {
        // only source errors can be caused by falling behind the live window
        if (e.type != ExoPlaybackException.TYPE_SOURCE) {
            return false;
        }
        Throwable cause = e.getSourceException();
        while (cause != null) {
            if (cause instanceof BehindLiveWindowException) {
                return true;
            }
            cause = cause.getCause();
        }
        return false;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Passing false leaves attaching the view to the fragment machinery, which adds the
        // returned view itself.
        return inflater.inflate(R.layout.fragment_live_tv, container, false);

    }

    /**
     * Finds the first entry whose "Time" hour equals the current hour. Example: at 14:45 with
     * "14:00" at index 3, the minute is 45, which is not below 30, so index 4 becomes "now" and
     * index 5 "next". At 14:10 index 3 is "now" and index 4 "next". If no entry has the current
     * hour, the loop ends without a match and the labels stay as they were.
     */
    @Override
    public void onScheduleReceived(JSONArray schedule) {
        try {
            if (schedule != null && schedule.length() > 0) {
                for (int i = 0; i < schedule.length(); i++) {
                    JSONObject streamItem = schedule.getJSONObject(i);
                    // A missing "Time", "Speaker" or "Title" key throws JSONException, and that
                    // ends the whole loop in the catch block below.
                    String timing = streamItem.getString("Time");
                    String playingItem = streamItem.getString("Speaker") + "-" + streamItem.getString("Title");
                    // Both fields being empty strings leaves only the joining dash.
                    if (playingItem.equals("-")) {
                        playingItem = "Data not available.";
                    }
                    // Get current time
                    Date present = new Date();
                    // The format uses the device's default time zone, and HH gives a two-digit
                    // 24-hour value.
                    SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
                    String currentTime = sdf.format(present);
                    String[] currentTimeArray = currentTime.split(":");
                    String[] streamItemTime = timing.split(":");
                    // Only the hour part is compared, 00 to 23. Each side must be exactly two digits,
                    // so "9:00" never matches "09".
                    if (currentTimeArray[0].equalsIgnoreCase(streamItemTime[0])) {
                        // Second field of the formatted time, the minutes 00 to 59. The half-hour
                        // split picks whether this entry or the following one counts as "now".
                        if (Integer.parseInt(currentTimeArray[1]) < 30) {
                            //  fetch Now playing and Next Playing
                            // Past the day's last entry an empty one stands in, so the placeholder shows.
                            JSONObject scheduleItem = i + 1 < schedule.length() ? schedule.getJSONObject(i + 1)
                                    : new JSONObject().put("Speaker", "").put("Title", "");
                            String nextPlayingItem = scheduleItem.getString("Speaker") + "-" + scheduleItem.getString("Title");
                            if (nextPlayingItem.equals("-")) {
                                nextPlayingItem = "Data not available.";
                            }
                            setNowPlaying("Now Playing:" + playingItem, "Next: " + nextPlayingItem);
                            break;


                        } else {

                            // From minute 30 on, everything moves one entry ahead: i+1 is shown as
                            // "now" and i+2 as "next", with empty placeholders past the end of the
                            // array.
                            JSONObject scheduleItem = i + 1 < schedule.length() ? schedule.getJSONObject(i + 1)
                                    : new JSONObject().put("Speaker", "").put("Title", "");
                            String nextPlayingItem = scheduleItem.getString("Speaker") + "-" + scheduleItem.getString("Title");
                            if (nextPlayingItem.equals("-")) {
                                nextPlayingItem = "Data not available.";
                            }
                            JSONObject scheduleItemNext = i + 2 < schedule.length() ? schedule.getJSONObject(i + 2)
                                    : new JSONObject().put("Speaker", "").put("Title", "");
                            String nextNextPlayingItem = scheduleItemNext.getString("Speaker") + "-" + scheduleItemNext.getString("Title");
                            if (nextNextPlayingItem.equals("-")) {
                                nextNextPlayingItem = "Data not available.";
                            }

                            setNowPlaying("Now Playing:" + nextPlayingItem, "Next: " + nextNextPlayingItem);
                            break;
                        }
                    }
                }
            } else {
                // Covers both a null schedule and an empty array.
                setNowPlaying("Data Not Available", "Data Not Available");
            }
        } catch (JSONException e) {
            Toast.makeText(getContext(), "Error while reading data!", Toast.LENGTH_SHORT).show();
        }
    }

    public void setNowPlaying(String nowPlaying, String nextPlaying) {
        nowPlayingText.setText(nowPlaying);
        nextPlayingText.setText(nextPlaying);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // Saves the resume point and the fullscreen flag so they survive fragment recreation. The
        // resume point is only refreshed in onPause().
        outState.putInt("resumeWindow", resumeWindow);
        outState.putLong("resumePosition", resumePosition);
        outState.putBoolean("playerFullscreen", isFullscreen);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        playerListener = new LiveTvFragment.PlaybackListener();
        networkChangeReceiver = new NetworkChangeReceiver();
        // Looks up views through getView(), so this has to run after the fragment view exists. It fails
        // fast if there is no view.
        nowPlayingText = Objects.requireNonNull(getView()).findViewById(R.id.now_playing);
        nextPlayingText = getView().findViewById(R.id.next_playing);
        loadingIndicator = getView().findViewById(R.id.loading);
        playButton = getView().findViewById(R.id.exo_play);
        pauseButton = getView().findViewById(R.id.exo_pause);
        // Read by setupPlayerView(), so startPlayback() depends on this method having run.
        streamUrl = getString(R.string.gracetv_url);


    }

    private String streamUrl;

    /**
     * The order matters: setupPlayerView() assigns playerView and mediaSource, and
     * initializePlayer() dereferences both.
     */
    public void startPlayback() {
        setupPlayerView();
        initializePlayer();
    }

    public void setupPlayerView() {

        // The view, dialog, button and media source are built only once per playerView. onDestroy() clears
        // playerView so the next call rebuilds them.
        if (playerView == null) {
            // Get reference to player view
            playerView = Objects.requireNonNull(getActivity()).findViewById(R.id.exoplayer);
            createFullscreenDialog();
            setupFullscreenButton();
            String url = streamUrl;
            // Create media source
            String userAgent = Util.getUserAgent(getContext(), "LIVE TV FRAGMENT");
            // Cross-protocol redirects are enabled, so a redirect between http and https is
            // followed and does not fail the load.
            DefaultHttpDataSourceFactory httpDataSourceFactory = new DefaultHttpDataSourceFactory(userAgent, null, DefaultHttpDataSource.DEFAULT_CONNECT_TIMEOUT_MILLIS, DefaultHttpDataSource.DEFAULT_READ_TIMEOUT_MILLIS,
                    true /* allowCrossProtocolRedirects */);
            // Wraps the HTTP factory, so the same factory also serves non-HTTP URIs such as local
            // files.
            DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(getActivity(), null, httpDataSourceFactory);
            Uri uri = Uri.parse(url);
            new ProgressiveMediaSource.Factory(dataSourceFactory)
                    .setExtractorsFactory(new DefaultExtractorsFactory())
                    .createMediaSource(Uri.parse(this.streamUrl));
            // This HLS source is the one stored and later passed to player.prepare().
            mediaSource = new HlsMediaSource.Factory(dataSourceFactory).createMediaSource(uri);
        }
        // onPause() dismisses the dialog but keeps isFullscreen, so this branch moves the view
        // back into the dialog and shows it again.
        if (isFullscreen) {
            ((ViewGroup) playerView.getParent()).removeView(playerView);
            fullscreenDialog.addContentView(playerView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));

            fullscreenIcon.setImageDrawable(ContextCompat.getDrawable(Objects.requireNonNull(getActivity()), R.drawable.ic_fullscreen_skrink));
            fullscreenDialog.show();
        }

    }

    /**
     * Creates a new SimpleExoPlayer on every call, so callers release the previous one first, as
     * onPlayerError() does.
     */
    private void initializePlayer() {
        // Create the player
        SimpleExoPlayer player =new SimpleExoPlayer.Builder(getContext()).build();
        player.addListener(playerListener);
        // setOnClickListener replaces any listener already on these two buttons, so play and pause
        // go through PlaybackListener.onClick().
        pauseButton.setOnClickListener(playerListener);
        playButton.setOnClickListener(playerListener);
        // Bind the player to the view.
        playerView.setPlayer(player);
        boolean haveResumePosition = resumeWindow != -1;
        if (haveResumePosition) {
            // The seek is queued before prepare(), so loading starts at the saved window and
            // position and not at the default.
            playerView.getPlayer().seekTo(resumeWindow, resumePosition);
        }
        // Prepare the player with media source
        player.prepare(mediaSource);
        playerView.getPlayer().setPlayWhenReady(true);
        playerView.getPlayer().getRepeatMode();
    }



    /**
     * Sets full screen button click listener.
     */
    private void setupFullscreenButton() {

        // The fullscreen icon and button must exist inside the controller layout of playerView, or
        // the lookups below return null.
        FrameLayout controlView = playerView.findViewById(R.id.exo_controller);
        fullscreenIcon = controlView.findViewById(R.id.exo_fullscreen_icon);
        FrameLayout fullscreenButton = controlView.findViewById(R.id.exo_fullscreen_button);
        fullscreenButton.setOnClickListener((view) -> {
            if (!isFullscreen) {
                enterFullscreen();
            } else {
                exitFullscreen();
            }
        });
    }

    private void createFullscreenDialog() {
        // Overriding back press first puts the view back inline and resets isFullscreen, then the
        // default handling closes the dialog.
        fullscreenDialog = new Dialog(Objects.requireNonNull(getActivity()), android.R.style.Theme_Black_NoTitleBar_Fullscreen) {
            @Override
            public void onBackPressed() {
                if (isFullscreen) {
                    exitFullscreen();
                }
                super.onBackPressed();
            }
        };
    }

    /**
     * Start the player in full screen mode (when the full screen button is clicked)
     */
    private void enterFullscreen() {
        ((ViewGroup) playerView.getParent()).removeView(playerView);
        // The view was detached from its old parent on the line above, because a view can have
        // only one parent and addContentView would otherwise throw.
        fullscreenDialog.addContentView(playerView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        fullscreenIcon.setImageDrawable(ContextCompat.getDrawable(Objects.requireNonNull(getActivity()), R.drawable.ic_fullscreen_skrink));
        isFullscreen = true;
        fullscreenDialog.show();
    }

    /**
     * Switches player view from full screen back to inline (embedded) mode.
     */
    private void exitFullscreen() {
        ((ViewGroup) playerView.getParent()).removeView(playerView);
        ((FrameLayout) Objects.requireNonNull(getActivity()).findViewById(R.id.main_media_frame))
                .addView(playerView);
        // Flag and icon are reset after the view is back in main_media_frame, so the next button
        // click enters fullscreen again.
        isFullscreen = false;
        fullscreenDialog.dismiss();
        fullscreenIcon.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.ic_fullscreen_expand));
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            // fit
            playerView.setResizeMode(0);
        } else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // fill
            playerView.setResizeMode(3);
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (playerView != null) {
            // Releases the player and clears playerView, so a later setupPlayerView() looks up the
            // view and rebuilds the dialog and media source.
            playerView.getPlayer().release();
            playerView = null;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with the registration in onResume(). It must only run after onResume() has registered the
        // receiver, or unregistering fails.
        Objects.requireNonNull(getActivity()).unregisterReceiver(networkChangeReceiver);
        if (playerView != null) {
            if (playerView.getPlayer() != null) {
                // Current window index and content position, clamped to at least 0, become the
                // point initializePlayer() seeks to next time.
                resumeWindow = playerView.getPlayer().getCurrentWindowIndex();
                resumePosition = Math.max(0, playerView.getPlayer().getContentPosition());
                playerView.getPlayer().release();
            }
        }

        if (fullscreenDialog != null) {
            // The dialog is dismissed so it does not stay on screen while the fragment is paused.
            fullscreenDialog.dismiss();
        }

    }

    @Override
    public void onStop() {
        super.onStop();

    }

    @Override
    public void onResume() {
        super.onResume();
        // The receiver only gets connectivity-change broadcasts.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // Registration is skipped without a host, which leaves nothing for onPause() to unregister.
        if (getActivity() != null)
            getActivity().registerReceiver(networkChangeReceiver, intentFilter);
        // The schedule is fetched again each time onResume() runs, so the labels refresh on every resume.
        new GetScheduleTask(this, getContext()).execute("");
    }

    /**
     * One object serves both as the player's event listener and as the click handler for the play
     * and pause buttons. The empty callbacks have no effect.
     */
    private class PlaybackListener implements Player.EventListener, View.OnClickListener {

        @Override
        public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {

        }


        @Override
        public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

        }

        @Override
        public void onLoadingChanged(boolean isLoading) {

        }

        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            switch (playbackState) {
                case Player.STATE_BUFFERING:
                    // Buffering shows the spinner and a toast, and READY hides the spinner again.
                    // ENDED and IDLE leave it as it is.
                    loadingIndicator.setVisibility(View.VISIBLE);
                    Toast.makeText(getActivity(), "Buffering....", Toast.LENGTH_SHORT).show();
                    break;
                case Player.STATE_ENDED:
                    break;
                case Player.STATE_IDLE:
                    break;
                case Player.STATE_READY:
                    loadingIndicator.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
            // The screen stays on only while the player is buffering or ready and set to play.
            if (playbackState == Player.STATE_IDLE || playbackState == Player.STATE_ENDED
                    || !playWhenReady) {
                playerView.setKeepScreenOn(false);
            } else {
                playerView.setKeepScreenOn(true);
            }
        }

        @Override
        public void onRepeatModeChanged(int repeatMode) {

        }

        @Override
        public void onPlayerError(ExoPlaybackException e) {
            // Falling behind the live window is handled by clearing the resume point, releasing
            // the player and building a new one from the same mediaSource. Any other error only
            // records the current state.
            if (isBehindLiveWindow(e)) {
                // The playback position is outside the seekable window (too far behind the end)
                // Let's start from the latest point
                resetPlaybackState();
                playerView.getPlayer().release();
                initializePlayer();
            } else {
                savePlayerState();
                updateButtonVisibility();
            }
        }

        @Override
        public void onPositionDiscontinuity(int reason) {
            // State is recorded here only while the player reports an error.
            if (playerView.getPlayer().getPlaybackError() != null) {
                savePlayerState();
            }

        }

        /**
         * Reset playing state to be start of playing and in playing state
         */
        private void resetPlaybackState() {
            playWhenReady = true;
            // Setting -1 is what makes the next initializePlayer() skip the seek and start from
            // the default position.
            resumeWindow = -1;
            currentPosition = C.TIME_UNSET;
        }

        /**
         * Logs a debug message when there is no player view.
         */
        private void updateButtonVisibility() {
            if (playerView == null) {
                Log.d(TAG, "Update Button visibilites");
            }
        }


        /**
         * Saves the state of the player.
         */
        private void savePlayerState() {
            if (playerView != null) {
                playWhenReady = playerView.getPlayer().getPlayWhenReady();
                currentWindowIndex = playerView.getPlayer().getCurrentWindowIndex();
                // A negative content position is clamped to 0.
                currentPosition = Math.max(0, playerView.getPlayer().getContentPosition());
            }
        }

        @Override
        public void onClick(View v) {
            // Dispatches on view id. Only the two buttons wired in initializePlayer() reach this
            // method, and any other id is ignored.
            switch (v.getId()) {
                case R.id.exo_pause:
                    playerView.getPlayer().setPlayWhenReady(false);
                    Log.d(TAG, "onClick: Pause button clicked");
                    break;
                case R.id.exo_play:
                    playerView.getPlayer().setPlayWhenReady(true);
                    Log.d(TAG, "onClick: Play button clicked");
                    break;
                default:
                    break;
            }
        }


    }


}
