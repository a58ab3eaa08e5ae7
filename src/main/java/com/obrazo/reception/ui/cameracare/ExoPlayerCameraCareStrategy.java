/*
 * Plays a camera stream with ExoPlayer for one viewing window and retries after failures.
 * initializePlayer inflates the player layout and calls start. start builds a player for the WebM
 * or HLS address, clips playback to the window and starts the inherited countdown. Three things
 * lead to handleError: a player error, onNetworkError, or a watchdog that fires when the player is
 * not ready within the playback timeout. handleError then gives up when the device is offline,
 * schedules start again through retryHandler while retries remain, or gives up for good.
 * countAttemptsOfRetryPlaying is shared by all of these methods and goes back to zero once the
 * player reaches the ready state.
 */
package com.obrazo.reception.ui.cameracare;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.BaseMediaSource;
import com.google.android.exoplayer2.source.ClippingMediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.quanevio.skyresponsesharedsdk.logger.LogSensitivity;
import com.quanevio.skyresponsesharedsdk.logger.LogSource;
import com.quanevio.skyresponsesharedsdk.logger.LogType;
import com.obrazo.reception.R;
import com.obrazo.reception.model.central.CentralCameraViewResponse;
import com.obrazo.reception.util.LogUtils;
import com.obrazo.reception.util.NetworkHelper;

import java.util.concurrent.TimeUnit;

public class ExoPlayerCameraCareStrategy extends AbstractCameraCareStrategy {

    private SimpleExoPlayer player;
    private PlayerView playerView;
    private ImageView imgPlayOff;

    public ExoPlayerCameraCareStrategy(CentralCameraViewResponse cameraCare,
                                       ViewGroup playerTrackView,
                                       TextView textViewErrorMessage,
                                       ViewGroup controlsLayout) {
        super(cameraCare, playerTrackView, textViewErrorMessage, controlsLayout);
    }

    @Override
    public void initializePlayer(Context context, ViewGroup root, int offset) {
        textViewErrorMessage.setVisibility(View.GONE);
        // The retry counter is reset here so that a new viewing session gets the full number of
        // retries.
        countAttemptsOfRetryPlaying = 0;
        this.context = context;
        LayoutInflater inflater = LayoutInflater.from(context);
        View exoPlayerView = inflater.inflate(R.layout.camera_care_exoplayer, root, true);
        playerView = exoPlayerView.findViewById(R.id.player_view);
        imgPlayOff = exoPlayerView.findViewById(R.id.imgPlayOff);
        start();
    }

    @Override
    public void clear() {
        LOG.logDebug("clear",
                new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()),
                LogType.GENERAL,
                LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE);
        // Pending retries and the watchdog are removed before the player is released, so neither
        // can call start or handleError on a player that is gone.
        retryHandler.removeCallbacksAndMessages(null);
        watchDogVideoStreamHandler.removeCallbacksAndMessages(null);
        if (this.player != null) {
            this.player.stop(true);
            this.player.release();
            this.player = null;
        }
    }

    @Override
    public void onNetworkError() {
        LOG.logDebug("onNetworkError",
                new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()),
                LogType.GENERAL,
                LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE);
        handleError();
    }

    @Override
    protected void onFinishVideo() {
        super.onFinishVideo();
        // clear() has already run in the super call. If the window ended while retries were still
        // in progress, the retry message is replaced with a final error that depends on
        // connectivity.
        if (countAttemptsOfRetryPlaying > 0) { //if we were struggling with stream errors
            if (!NetworkHelper.isConnected(context)) {
                this.textViewErrorMessage.setText(R.string.notification_error_no_connection);
            } else {
                this.textViewErrorMessage.setText(R.string.camera_care_error_stream);
            }
        }
    }

    private void handleError() {
        LOG.logDebug("handleError",
                new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()),
                LogType.GENERAL,
                LogUtils.getThreadName(),
                LogSensitivity.NONSENSITIVE);

        // The watchdog is cancelled so that one failure, such as a player error followed by the
        // timeout, does not run handleError twice.
        watchDogVideoStreamHandler.removeCallbacksAndMessages(null);

        if (!removePositions) {
            controlsLayout.setVisibility(View.GONE);
        }
        this.textViewErrorMessage.setVisibility(View.VISIBLE);

        // When the device is offline, no retry is tried. The player is released and the countdown
        // is cancelled without its finish callback.
        if (!NetworkHelper.isConnected(context)) {
            clear();
            this.textViewErrorMessage.setText(R.string.notification_error_no_connection);
            this.imgPlayOff.setVisibility(View.VISIBLE);
            if (!removePositions) {
                playerTrackView.setVisibility(View.GONE);
            }
            stopPlaying();
        } else if (cameraCare.getVideoPlaybackNumRetries() > countAttemptsOfRetryPlaying) {
            this.textViewErrorMessage.setText(R.string.camera_care_error_stream_retry);
            countAttemptsOfRetryPlaying += 1;
            this.retryHandler.postDelayed(this::start, TimeUnit.SECONDS.toMillis(cameraCare.getVideoPlaybackTimeout()));
        } else {
            clear();
            this.textViewErrorMessage.setText(R.string.camera_care_error_stream);
            this.imgPlayOff.setVisibility(View.VISIBLE);
            if (!removePositions) {
                playerTrackView.setVisibility(View.GONE);
            }
            stopPlaying();
        }
    }

    private void start() {
        LOG.logDebug("start loadUrl",
                new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()),
                LogType.GENERAL,
                LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE);

        // On a retry, the earlier player is released before a new one is created. On the first
        // call the count is 0, so nothing is cleared.
        if (countAttemptsOfRetryPlaying > 0) {
            clear();
        }

        retryHandler.removeCallbacksAndMessages(null);
        if (!removePositions) {
            controlsLayout.setVisibility(View.GONE);
            playerTrackView.setVisibility(View.VISIBLE);
        }
        imgPlayOff.setVisibility(View.GONE);

        // The watchdog is armed only for a positive timeout. With zero, a stream that stalls
        // without raising an error is never caught by it.
        if (cameraCare.getVideoPlaybackTimeout() > 0) {
            watchDogVideoStreamHandler.postDelayed(this::handleError,
                    TimeUnit.SECONDS.toMillis(cameraCare.getVideoPlaybackTimeout()));
        }

        player = ExoPlayerFactory.newSimpleInstance(context, new DefaultTrackSelector());
        playerView.setPlayer(player);

        DefaultHttpDataSourceFactory dataSourceFactory = new DefaultHttpDataSourceFactory(Util.getUserAgent(context, "skyresponse"));
        BaseMediaSource videoSource;
        // A non-empty WebM path takes priority and is played as a progressive stream. Otherwise
        // the HLS path is used. Both paths are appended to the camera address.
        if (!TextUtils.isEmpty(cameraCare.getWebmPath())) {
            videoSource = new ProgressiveMediaSource.Factory(dataSourceFactory)
                    .createMediaSource(Uri.parse(getCameraVideoPath(cameraCare, cameraCare.getWebmPath())));
        } else {
            videoSource = new HlsMediaSource.Factory(dataSourceFactory)
                    .createMediaSource(Uri.parse(getCameraVideoPath(cameraCare, cameraCare.getHlsPath())));
        }

        // The clip end is given in microseconds, so a 30 s window becomes 30,000,000 µs. Playback
        // therefore stops at the same moment the countdown ends.
        ClippingMediaSource clippedVideoSource = new ClippingMediaSource(videoSource,
                TimeUnit.SECONDS.toMicros(cameraCare.getViewingWindowShortPeriod()));
        player.prepare(clippedVideoSource, true, true);
        player.setPlayWhenReady(true);
        player.addListener(new Player.EventListener() {
            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                LOG.logInfo("onPlayerStateChanged, "
                        + "playWhenReady:" + playWhenReady + ","
                        + "playbackState:" + playbackState,
                        new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()),
                        LogType.GENERAL,
                        LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE);
                // Reaching the ready state counts as success. The retry count goes back to zero,
                // so a later failure gets the full set of retries again. The watchdog is
                // cancelled, the controls are shown and the error text is hidden.
                if (playbackState == Player.STATE_READY) {
                    countAttemptsOfRetryPlaying = 0;
                    watchDogVideoStreamHandler.removeCallbacksAndMessages(null);
                    if (!removePositions) {
                        controlsLayout.setVisibility(View.VISIBLE);
                    }
                    textViewErrorMessage.setVisibility(View.GONE);
                } else if (playbackState == Player.STATE_ENDED || playbackState == Player.STATE_IDLE) {
                    if (!removePositions) {
                        controlsLayout.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onPlayerError(ExoPlaybackException error) {
                LOG.logError("onPlayerError error:" + error.getMessage(),
                        new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()),
                        LogType.GENERAL,
                        LogUtils.getThreadName(),
                        LogSensitivity.NONSENSITIVE,
                        error);

                handleError();
            }
        });
        // startPlaying does nothing while the countdown is already running. A retry therefore
        // continues within the original window instead of restarting it.
        startPlaying();
    }
}
