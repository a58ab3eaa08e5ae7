package com.obrazo.reception.core;

import android.content.Context;
import android.content.Intent;

import com.obrazo.reception.ui.activity.AlarmActivity;

public class DefaultAlarmActivityRouterImpl implements AlarmActivityRouter {

    @Override
    public Intent prepareStartIntent(Context context, long alarmId) {
        // Hands off to AlarmActivity, so callers never reference the activity class directly.
        return AlarmActivity.prepareStartIntent(context, alarmId);
    }
}
