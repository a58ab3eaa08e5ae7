package com.obrazo.reception.notification.alarmlevel;

import android.content.Context;

import com.obrazo.reception.R;
import com.obrazo.reception.model.response.AppSetting;

public class AlarmLevel2 extends AlarmLevel {

    AlarmLevel2(Context context) {
        super(context);
    }

    @Override
    public String getDefaultSound() {
        return "android.resource://" + context.getPackageName() + "/" + R.raw.high_priority;
    }

    @Override
    public boolean isDefaultVibration() {
        // If the server sent this setting at all, its default overrides the resource default,
        // whatever its visible or modify flags are. parseBoolean yields false for null or any text
        // other than "true" in any case.
        AppSetting appSetting = userSettings.getAppSetting("HIGHPRIOALARM_VIBRATION");
        if (appSetting != null) {
            //NOTE: if app setting with this name exsits in response force default value as setting
            return Boolean.parseBoolean(appSetting.getDefaultValue());
        } else
            return context.getResources().getBoolean(R.bool.default_key_vibration_2);
    }

    @Override
    public boolean isDefaultCameraFlash() {
        AppSetting appSetting = userSettings.getAppSetting("HIGHPRIOALARM_CAMERAFLASH");
        if (appSetting != null) {
            //NOTE: if app setting with this name exsits in response force default value as setting
            return Boolean.parseBoolean(appSetting.getDefaultValue());
        } else
            return context.getResources().getBoolean(R.bool.default_key_camera_flash_2);
    }

    @Override
    public boolean isDefaultPhoneTryToPlaySoundInSilentMode() {
        AppSetting appSetting = userSettings.getAppSetting("HIGHPRIOALARM_TRYTOPLAYINSILENTMODE");
        if (appSetting != null) {
            //NOTE: if app setting with this name exsits in response force default value as setting
            return Boolean.parseBoolean(appSetting.getDefaultValue());
        } else
            return context.getResources().getBoolean(R.bool.default_key_play_sound_in_silent_mode_2);
    }

    @Override
    public boolean isDefaultDisableDNDMode() {
        AppSetting appSetting = userSettings.getAppSetting("HIGHPRIOALARM_TURNOFFDNDINCASEOFALARM");
        if (appSetting != null) {
            //NOTE: if app setting with this name exsits in response force default value as setting
            return Boolean.parseBoolean(appSetting.getDefaultValue());
        } else
            return context.getResources().getBoolean(R.bool.default_key_disable_dnd_mode_2);
    }

    /*
    With this method is possible to read settings from response in correct prorities order.
    NOTE: each method has the check on user defined value for correct value selection.
     */
    @Override
    public boolean isVibration() {
        AppSetting appSetting = userSettings.getAppSetting("HIGHPRIOALARM_VIBRATION");
        // If the setting is hidden or not modifiable, the server default wins over the user's
        // choice. For example, visible=true and modify=false still returns the default. Only when
        // it is absent, or both visible and modifiable, does super decide.
        if (appSetting != null && (!appSetting.isVisible() || !appSetting.isModify())) {
            //NOTE: if app setting with this name exsits in response and is:
            // visibility=false  or  modify=false force default value as setting
            return Boolean.parseBoolean(appSetting.getDefaultValue());
        } else
            return super.isVibration();
    }

    @Override
    public boolean isCameraFlash() {
        AppSetting appSetting = userSettings.getAppSetting("HIGHPRIOALARM_CAMERAFLASH");
        if (appSetting != null && (!appSetting.isVisible() || !appSetting.isModify())) {
            //NOTE: if app setting with this name exsits in response and is:
            // visibility=false  or  modify=false force default value as setting
            return Boolean.parseBoolean(appSetting.getDefaultValue());
        } else
            return super.isCameraFlash();
    }

    @Override
    public boolean isPhoneTryToPlaySoundInSilentMode() {
        // The same lock rule applies as for vibration, keyed on
        // HIGHPRIOALARM_TRYTOPLAYINSILENTMODE.
        AppSetting appSetting = userSettings.getAppSetting("HIGHPRIOALARM_TRYTOPLAYINSILENTMODE");
        if (appSetting != null && (!appSetting.isVisible() || !appSetting.isModify())) {
            //NOTE: if app setting with this name exsits in response and is:
            // visibility=false  or  modify=false force default value as setting
            return Boolean.parseBoolean(appSetting.getDefaultValue());
        } else
            return super.isPhoneTryToPlaySoundInSilentMode();
    }

    @Override
    public boolean isDisableDNDMode() {
        // The same lock rule applies as for vibration, keyed on
        // HIGHPRIOALARM_TURNOFFDNDINCASEOFALARM.
        AppSetting appSetting = userSettings.getAppSetting("HIGHPRIOALARM_TURNOFFDNDINCASEOFALARM");
        if (appSetting != null && (!appSetting.isVisible() || !appSetting.isModify())) {
            //NOTE: if app setting with this name exsits in response and is:
            // visibility=false  or  modify=false force default value as setting
            return Boolean.parseBoolean(appSetting.getDefaultValue());
        } else
            return super.isDisableDNDMode();
    }

}
