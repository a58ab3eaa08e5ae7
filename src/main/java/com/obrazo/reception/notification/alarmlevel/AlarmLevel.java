package com.obrazo.reception.notification.alarmlevel;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.obrazo.reception.R;
import com.obrazo.reception.core.ObrazoCore;
import com.obrazo.reception.storage.UserSettings;

/**
 * How an alarm of one level is announced: sound, vibration, camera flash, sound in silent mode,
 * turning off do-not-disturb. The user's choices come from the settings screen (keys ending in
 * the level number, e.g. key_vibration_1); a subclass supplies the defaults and may let server
 * settings override the user's choice.
 */
public abstract class AlarmLevel {

    // Stored sound path values written by the settings screen
    private static final String DEFAULT_VALUE_FOR_SOUND_PATH = "default";
    private static final String NONE_VALUE_FOR_SOUND = "none";

    protected final Context context;
    protected final UserSettings userSettings;

    // The number of the level (1 = normal, 2 = high priority), set by AlarmLevelFactory
    int levelNumber = 1;

    AlarmLevel(Context context) {
        this.context = context;
        this.userSettings = ObrazoCore.getInstance().getUserSettings();
    }

    public abstract String getDefaultSound();

    public abstract boolean isDefaultVibration();

    public abstract boolean isDefaultCameraFlash();

    public abstract boolean isDefaultPhoneTryToPlaySoundInSilentMode();

    public abstract boolean isDefaultDisableDNDMode();

    /**
     * The sound to play as a URI string; the level's default sound unless the user picked another
     * one, null when the user chose no sound.
     */
    public String getSound() {
        String value = getPreferences().getString(getKey(R.string.key_sound_path_1, R.string.key_sound_path_2), null);
        if (TextUtils.isEmpty(value) || TextUtils.equals(value, DEFAULT_VALUE_FOR_SOUND_PATH)) {
            return getDefaultSound();
        }
        if (TextUtils.equals(value, NONE_VALUE_FOR_SOUND)) {
            return null;
        }
        return value;
    }

    public boolean isVibration() {
        return getPreferences().getBoolean(getKey(R.string.key_vibration_1, R.string.key_vibration_2), isDefaultVibration());
    }

    public boolean isCameraFlash() {
        return getPreferences().getBoolean(getKey(R.string.key_camera_flash_1, R.string.key_camera_flash_2), isDefaultCameraFlash());
    }

    public boolean isPhoneTryToPlaySoundInSilentMode() {
        return getPreferences().getBoolean(getKey(R.string.key_play_sound_in_silent_mode_1, R.string.key_play_sound_in_silent_mode_2),
                isDefaultPhoneTryToPlaySoundInSilentMode());
    }

    public boolean isDisableDNDMode() {
        return getPreferences().getBoolean(getKey(R.string.key_disable_dnd_mode_1, R.string.key_disable_dnd_mode_2), isDefaultDisableDNDMode());
    }

    private String getKey(int keyLevel1, int keyLevel2) {
        return context.getString(levelNumber >= 2 ? keyLevel2 : keyLevel1);
    }

    private SharedPreferences getPreferences() {
        return userSettings.getUserPreferences();
    }
}
