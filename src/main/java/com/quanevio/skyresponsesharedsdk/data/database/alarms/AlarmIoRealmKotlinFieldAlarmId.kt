package com.quanevio.skyresponsesharedsdk.data.database.alarms

import kotlin.jvm.internal.MutablePropertyReference1Impl

// Realm field accessor for Alarm.alarmId
internal object AlarmIoRealmKotlinFieldAlarmId : MutablePropertyReference1Impl(
    Alarm::class.java, "alarmId", "getAlarmId()Ljava/lang/String;", 0
) {
    override fun get(receiver: Any?): Any? = (receiver as Alarm).alarmId

    /**
     * alarmId is a non-null String; null or any non-String value throws at the cast.
     */
    override fun set(receiver: Any?, value: Any?) {
        (receiver as Alarm).alarmId = value as String
    }
}
