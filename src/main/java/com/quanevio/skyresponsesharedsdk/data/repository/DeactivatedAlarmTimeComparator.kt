/*
 * Orders alarms ascending by deactivatedAlarmTime, with null times first; a null element or
 * non-SdkAlarm argument makes the cast throw.
 */
package com.quanevio.skyresponsesharedsdk.data.repository

import com.quanevio.skyresponsesharedsdk.data.model.dataModels.SdkAlarm

// comparator functions
class DeactivatedAlarmTimeComparator<T> : Comparator<T?> {
    override fun compare(first: T?, second: T?): Int {
        return compareValues((first as SdkAlarm).deactivatedAlarmTime, (second as SdkAlarm).deactivatedAlarmTime)
    }
}
