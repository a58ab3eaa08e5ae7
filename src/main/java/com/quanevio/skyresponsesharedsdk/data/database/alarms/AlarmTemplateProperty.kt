/*
 * Bridges untyped get and set calls to an Alarm's template, a nullable String.
 */
package com.quanevio.skyresponsesharedsdk.data.database.alarms

import kotlin.jvm.internal.MutablePropertyReference1Impl

/** Reflective accessor for [Alarm.template] in the Realm field map. */
internal object AlarmTemplateProperty : MutablePropertyReference1Impl(
    Alarm::class.java,
    "template",
    "getTemplate()Ljava/lang/String;",
    0
) {
    /**
     * A non-Alarm receiver fails the cast before the read.
     */
    override fun get(receiver: Any?): Any? {
        return (receiver as Alarm).template
    }

    override fun set(receiver: Any?, value: Any?) {
        (receiver as Alarm).template = value as String?
    }
}
