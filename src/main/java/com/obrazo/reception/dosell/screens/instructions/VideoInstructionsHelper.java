package com.obrazo.reception.dosell.screens.instructions;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.VideoView;

import androidx.annotation.RawRes;

import com.obrazo.reception.R;

/**
 * Plays a looping instruction video from res/raw in the screen's VideoView (id video_view). A
 * layout without one gets a VideoView added at its top.
 */
public class VideoInstructionsHelper {

    private VideoView videoView;

    public void init(View root) {
        videoView = root.findViewById(R.id.video_view);
        if (videoView == null && root instanceof ViewGroup) {
            videoView = new VideoView(root.getContext());
            videoView.setId(R.id.video_view);
            ((ViewGroup) root).addView(videoView, 0, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    /**
     * 0 means no video: the player is hidden.
     */
    public void loadInstructions(Context context, @RawRes int instructionsRaw) {
        if (videoView == null || context == null) {
            return;
        }
        if (instructionsRaw == 0) {
            videoView.setVisibility(View.GONE);
            return;
        }
        videoView.setVisibility(View.VISIBLE);
        videoView.setOnPreparedListener(mediaPlayer -> {
            mediaPlayer.setLooping(true);
            mediaPlayer.setVolume(0f, 0f);
        });
        // A video that cannot be played is skipped; the written instructions stay on screen.
        videoView.setOnErrorListener((mediaPlayer, what, extra) -> {
            videoView.setVisibility(View.GONE);
            return true;
        });
        videoView.setVideoURI(Uri.parse("android.resource://" + context.getPackageName() + "/" + instructionsRaw));
        videoView.start();
    }

    public void clear() {
        if (videoView != null) {
            videoView.stopPlayback();
        }
    }
}
