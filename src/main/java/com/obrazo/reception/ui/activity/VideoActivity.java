/*
 * Plays a video from a URL passed to start in a VideoView, showing a buffering progress dialog
 * until the player is prepared. Playback is set up on every resume. The position is saved on state
 * save and restored once by seeking after recreation. Any player or setup error shows an error
 * dialog whose dismissal closes the activity.
 */
package com.obrazo.reception.ui.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.WindowManager;
import android.widget.MediaController;
import android.widget.VideoView;

import com.quanevio.skyresponsesharedsdk.logger.LogSensitivity;
import com.quanevio.skyresponsesharedsdk.logger.LogSource;
import com.quanevio.skyresponsesharedsdk.logger.LogType;
import com.obrazo.reception.R;
import com.obrazo.reception.ui.dialog.ErrorDialogFragment;
import com.obrazo.reception.util.LogUtils;

public class VideoActivity extends BaseNFCActivity implements ErrorDialogFragment.OnErrorDialogListener {

    private static final String KEY_VIDEO_URL = "KEY_VIDEO_URL";
    /**
     * Bundle key for the playback position in milliseconds.
     */
    public static final String VIDEO_POSITION = "pos";
    private static final String VIDEO_ERROR_DIALOG_TAG = "VIDEO_ERROR_DIALOG_TAG";

    public static void start(Context context, String url){
        Intent intent = new Intent(context, VideoActivity.class);
        intent.putExtra(KEY_VIDEO_URL, url);
        context.startActivity(intent);
    }

    private ProgressDialog progressDialog;
    private VideoView videoView;
    private String videoPath;
    /**
     * Position restored from saved state; used once by playVideo and then reset to 0.
     */
    private int currentPos;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        setContentView(R.layout.activity_video);
        if(getIntent().getExtras() != null){
            videoPath = getIntent().getExtras().getString(KEY_VIDEO_URL);
            // An empty URL in the extras fails fast with an IllegalArgumentException.
            if(TextUtils.isEmpty(videoPath)){
                throw new IllegalArgumentException("VideoActivity should be started by start() method with url != null : "+videoPath);
            }
        }
        videoView = (VideoView) findViewById(R.id.video_view);
        // Indeterminate and cancelable; dismissed when the player is prepared, on an error, or on
        // destroy.
        progressDialog = ProgressDialog.show(VideoActivity.this, "","Buffering video...", true);
        progressDialog.setCancelable(true);
        if(savedInstanceState != null){
            // Defaults to 0, which means playback starts from the beginning.
            currentPos = savedInstanceState.getInt(VIDEO_POSITION, 0);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Setup is repeated on every resume, so the video view is prepared again after returning
        // from the background.
        playVideo();
    }

    private void playVideo(){
        try{
            getWindow().setFormat(PixelFormat.TRANSLUCENT);
            MediaController mediaController = new MediaController(this);
            mediaController.setAnchorView(videoView);
            videoView.setMediaController(mediaController);
            videoView.setVideoPath(videoPath);
            videoView.requestFocus();
            // Puts the video surface above the activity window so the picture isn't hidden behind
            // it.
            videoView.setZOrderOnTop(true);
            videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                // Playback starts only once the player is prepared, and the buffering dialog
                // closes at that point.
                public void onPrepared(MediaPlayer mediaPlayer) {
                    // Close the progress bar and play the video
                    mediaPlayer.start();
                    progressDialog.dismiss();
                }
            });
            // Returning true marks the error as handled, so VideoView shows no error message of
            // its own and the error dialog below is the only one.
            videoView.setOnErrorListener((mediaPlayer, what, extra) -> {
                progressDialog.dismiss();
                LOG.logError("Exception,what:"+what+",extra:"+extra, new LogSource(LogUtils.getClassName(),
                        LogUtils.getLineNumber()), LogType.GENERAL,
                        LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE, null);
                ErrorDialogFragment errorDialogFragment = ErrorDialogFragment.newInstance(
                        VIDEO_ERROR_DIALOG_TAG,
                        null,
                        getString(R.string.error_during_playing_video),
                        null,
                        true);
                errorDialogFragment.setErrorDialogListener(this);
                errorDialogFragment.show(getSupportFragmentManager(), VIDEO_ERROR_DIALOG_TAG);
                return true;
            });
            // Seeks once to the saved spot, e.g. 42000 gives 42 s, then resets so a later resume
            // of this same instance doesn't jump back there.
            if(currentPos > 0){
                videoView.seekTo(currentPos);
                currentPos = 0;
            }
        }catch (Exception e){
            progressDialog.dismiss();
            e.printStackTrace();
            LOG.logError("Exception: "+e.getMessage(), new LogSource(LogUtils.getClassName(),
                            LogUtils.getLineNumber()), LogType.GENERAL,
                    LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE, e);
            ErrorDialogFragment errorDialogFragment = ErrorDialogFragment.newInstance(
                    VIDEO_ERROR_DIALOG_TAG,
                    null,
                    getString(R.string.error_during_playing_video),
                    null,
                    true);
            errorDialogFragment.setErrorDialogListener(this);
            errorDialogFragment.show(getSupportFragmentManager(), VIDEO_ERROR_DIALOG_TAG);
        }
    }

    @Override
    public void onErrorDialogDismiss(String tag, com.obrazo.reception.model.response.Error errorResponse) {
        // Only the video error dialog uses this listener, so any dismissal closes the activity.
        finish();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if(videoView != null){
            // Stores the current position so onCreate can read it back after recreation.
            outState.putInt(VIDEO_POSITION, videoView.getCurrentPosition());
        }
    }

    @Override
    public void onDestroy() {
        // Closing a dialog that is still showing keeps its window from outliving the activity.
        if(progressDialog != null && progressDialog.isShowing()){
            progressDialog.dismiss();
        }
        super.onDestroy();
    }

}
