// Stand-in for com.google.android.exoplayer2.ExoPlayerFactory, which was removed from ExoPlayer
// before the served version (2.14.2). Hands on to SimpleExoPlayer.Builder, its replacement there.
package com.google.android.exoplayer2;

import android.content.Context;

import com.google.android.exoplayer2.trackselection.TrackSelector;

public final class ExoPlayerFactory {
    private ExoPlayerFactory() {
    }

    public static SimpleExoPlayer newSimpleInstance(Context context, TrackSelector trackSelector) {
        return new SimpleExoPlayer.Builder(context).setTrackSelector(trackSelector).build();
    }
}
