/*
 * Sorts SdkAlarm values ascending by serverAlarmTime, with nulls first; a null or non-SdkAlarm
 * element makes the cast throw.
 */
package com.quanevio.skyresponsesharedsdk.data.repository

import com.quanevio.skyresponsesharedsdk.data.model.dataModels.SdkAlarm

class ServerAlarmTimeComparator<T> : Comparator<T?> {
    override fun compare(first: T?, second: T?): Int {
        return compareValues((first as SdkAlarm).serverAlarmTime, (second as SdkAlarm).serverAlarmTime)
    }
}
