/*
 * Builds the legacy alarm screen's start intent by delegating to that activity's own factory,
 * passing the alarm id unchanged.
 */
package com.obrazo.reception.core;

import android.content.Context;
import android.content.Intent;

import com.obrazo.reception.ui.activity.LegacyAlarmActivity;

public class DefaultLegacyAlarmActivityRouterImpl implements LegacyAlarmActivityRouter {

    @Override
    public Intent prepareStartIntent(Context context, long alarmId) {
        return LegacyAlarmActivity.prepareStartIntent(context, alarmId);
    }
}
