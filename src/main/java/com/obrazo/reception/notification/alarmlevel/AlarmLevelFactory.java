package com.obrazo.reception.notification.alarmlevel;

import android.content.Context;

/**
 * Picks the announcement settings for an alarm level: level 2 and above is the high priority
 * level, everything below it the normal one; an alarm without a level counts as level 2.
 */
public class AlarmLevelFactory {

    private static final int[] LEVELS = {1, 2};

    private final Context context;

    public AlarmLevelFactory(Context context) {
        this.context = context;
    }

    public AlarmLevel getAlarmLevel(Integer level) {
        AlarmLevel alarmLevel;
        if (level == null || level >= 2) {
            alarmLevel = new AlarmLevel2(context);
            alarmLevel.levelNumber = 2;
        } else {
            alarmLevel = new AlarmLevel1(context);
            alarmLevel.levelNumber = 1;
        }
        return alarmLevel;
    }

    /**
     * True when any level turns off do-not-disturb for its alarms, which needs notification
     * policy access.
     */
    public boolean isThereAlarmLevelWithDisableDNDModeOn() {
        for (int level : LEVELS) {
            if (getAlarmLevel(level).isDisableDNDMode()) {
                return true;
            }
        }
        return false;
    }
}
