/*
 * Turns an alarm id into the Intent that starts its alarm screen.
 */
package com.obrazo.reception.core;

import android.content.Context;
import android.content.Intent;

public interface AlarmActivityRouter {
    Intent prepareStartIntent(Context context, long alarmId);
}
