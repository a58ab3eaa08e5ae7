/*
 * Plays the incoming-call ring in a loop and a one-shot disconnect tone through a single shared
 * SoundPool, scaled to the device's ring volume. One lazily built instance loads both clips in its
 * constructor. The play methods do nothing until a load completes, and the playing flag stops a
 * second ring stream from starting until stopRinging runs. release frees the pool and clears the
 * instance, so the next getInstance builds a new one.
 */
package com.obrazo.reception.twilio;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import com.obrazo.reception.R;

public class SoundPoolManager {

    private boolean playing = false;
    private boolean loaded = false;
    private float volume;
    private int ringingSoundId;
    private int disconnectSoundId;
    private int ringingStreamId;
    private SoundPool soundPool;
    private AudioManager audioManager;

    /**
     * Volatile so that the double-checked creation in getInstance gives other threads a fully
     * built object.
     */
    private volatile static SoundPoolManager instance;

    private SoundPoolManager(Context context) {
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        updateVolume();
        soundPool = new SoundPool.Builder()
                .setMaxStreams(1)
                .build();
        // The flag turns true as soon as either clip reports completion, whatever its status.
        soundPool.setOnLoadCompleteListener((soundPool, sampleId, status) -> loaded = true);
        ringingSoundId = soundPool.load(context, R.raw.incoming, 1);
        disconnectSoundId = soundPool.load(context, R.raw.disconnect, 1);
    }

    public static SoundPoolManager getInstance(Context context) {

        if (instance == null) {
            synchronized (SoundPoolManager.class) {
                if (instance == null) {
                    instance = new SoundPoolManager(context);
                }
            }
        }

        return instance;
    }

    private void updateVolume() {
        // Ratio of current to maximum ring volume, e.g. level 5 of 7 gives about 0.71; the cast
        // makes this float division rather than integer division.
        volume = (float) audioManager.getStreamVolume(AudioManager.STREAM_RING) / audioManager.getStreamMaxVolume(AudioManager.STREAM_RING);
    }

    public void playRinging() {
        if (loaded && !playing) {
            updateVolume();
            // Loop count -1 repeats the ring until stopRinging stops this stream id; priority 1
            // and rate 1 (normal speed).
            ringingStreamId = soundPool.play(
                    ringingSoundId,
                    volume,
                    volume,
                    1,
                    -1,
                    1);
            playing = true;
        }
    }

    public void stopRinging() {
        if (playing) {
            soundPool.stop(ringingStreamId);
            playing = false;
        }
    }

    public void playDisconnect() {
        if (loaded && !playing) {
            updateVolume();
            soundPool.play(
                    disconnectSoundId,
                    volume,
                    volume,
                    1,
                    0,
                    1);
            playing = false;
        }
    }

    public void release() {
        if (soundPool != null) {
            soundPool.unload(ringingSoundId);
            soundPool.unload(disconnectSoundId);
            soundPool.release();
            soundPool = null;
        }
        instance = null;
    }

}
