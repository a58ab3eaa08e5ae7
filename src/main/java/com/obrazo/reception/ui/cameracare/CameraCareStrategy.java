package com.obrazo.reception.ui.cameracare;

import android.content.Context;
import android.view.ViewGroup;

/**
 * A way of showing a camera's stream in CameraCareActivity (video player, web view or polled
 * images).
 */
public interface CameraCareStrategy {

    /**
     * Builds the player inside the given layout and starts showing the stream.
     */
    void initializePlayer(Context context, ViewGroup layoutView, int progressBarColor);

    /**
     * Stops showing the stream and releases the player.
     */
    void clear();

    /**
     * Called when the device loses its network connection.
     */
    void onNetworkError();
}
