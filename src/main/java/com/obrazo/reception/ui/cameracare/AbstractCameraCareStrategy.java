/*
 * Gives camera viewing strategies a shared countdown over the stream's short viewing window.
 * startPlaying runs a timer that ticks once per second. Each tick shows the seconds left on a
 * label and the elapsed seconds on a progress bar. When the window runs out, the timer calls
 * onFinishVideo, which by default calls clear(). Subclasses call startPlaying and stopPlaying and
 * add the fields for retries and handlers.
 */
package com.obrazo.reception.ui.cameracare;

import android.content.Context;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quanevio.skyresponsesharedsdk.logger.SkyresponseLogger;
import com.obrazo.reception.R;
import com.obrazo.reception.model.central.CentralCameraViewResponse;

import java.util.concurrent.TimeUnit;

public abstract class AbstractCameraCareStrategy implements CameraCareStrategy {

    protected CentralCameraViewResponse cameraCare;
    protected ViewGroup controlsLayout;
    protected TextView textViewErrorMessage;
    protected ViewGroup playerTrackView;
    protected Context context;
    protected ProgressBar progressBar;
    protected TextView textViewTimer;
    protected int countAttemptsOfRetryPlaying;
    protected Handler watchDogVideoStreamHandler = new Handler();
    protected CountDownTimer countDownTimer;
    protected Handler retryHandler = new Handler();
    /**
     * Set when the constructor gets a null controlsLayout. In that case progressBar and
     * textViewTimer are never looked up and stay null, so every view update below checks this flag
     * first.
     */
    protected boolean removePositions = false;
    protected final SkyresponseLogger LOG = SkyresponseLogger.INSTANCE;

    public AbstractCameraCareStrategy(CentralCameraViewResponse cameraCare,
                                      ViewGroup playerTrackView,
                                      TextView textViewErrorMessage,
                                      ViewGroup controlsLayout) {
        this.cameraCare = cameraCare;
        this.controlsLayout = controlsLayout;
        this.textViewErrorMessage = textViewErrorMessage;
        this.playerTrackView = playerTrackView;

        if (controlsLayout == null) {
            removePositions = true;
        } else {
            progressBar = (ProgressBar) playerTrackView.findViewById(R.id.progress);
            textViewTimer = (TextView) playerTrackView.findViewById(R.id.textViewTimer);
            textViewTimer.setText(String.valueOf(cameraCare.getViewingWindowShortPeriod()));
            // The progress bar counts in whole seconds: its maximum is the window length, and its
            // value is the elapsed time. With a 30 s window, the maximum is 30.
            progressBar.setMax((int) cameraCare.getViewingWindowShortPeriod());
            progressBar.setProgress(0);
        }
    }

    protected String getCameraVideoPath(CentralCameraViewResponse cameraCare, String path) {
        return cameraCare.getCameraAddress() + path;
    }

    protected void startPlaying() {
        // A timer that is already running is not replaced, so calling this again does not restart
        // the window. stopPlaying sets the field back to null, which allows a fresh start later.
        if (countDownTimer == null) {
            countDownTimer = new CountDownTimer(TimeUnit.SECONDS.toMillis(cameraCare.getViewingWindowShortPeriod()), TimeUnit.SECONDS.toMillis(1)) {
                @Override
                public void onTick(long millisUntilFinished) {
                    if (!removePositions) {
                        // Example with a 30 s window: 12,400 ms left gives 12 seconds left, so the
                        // label shows "12s" and the progress is 30 - 12 = 18.
                        int secondsLeft = (int) (millisUntilFinished / 1000);
                        textViewTimer.setText(String.format("%ss", secondsLeft));
                        progressBar.setProgress((int) (cameraCare.getViewingWindowShortPeriod() - secondsLeft));
                    }
                }

                @Override
                public void onFinish() {
                    if (!removePositions) {
                        textViewTimer.setText("0s");
                        progressBar.setProgress((int) cameraCare.getViewingWindowShortPeriod());
                    }
                    // This runs even when no views are shown, so clean-up always happens when the
                    // window ends.
                    onFinishVideo();
                }
            }.start();
        }
    }

    protected void onFinishVideo() {
        clear();
    }

    /**
     * Cancelling this way does not call onFinish, so onFinishVideo and clear() are not triggered
     * by stopPlaying.
     */
    protected void stopPlaying() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }
}
