/*
 * Routes untyped get and set calls to the nullable AlarmAttachments held by an Alarm, casting both
 * receiver and value.
 */
package com.quanevio.skyresponsesharedsdk.data.database.alarms

import kotlin.jvm.internal.MutablePropertyReference1Impl

/** Reflective accessor for [Alarm.attachments] in the Realm field map. */
internal object AlarmAttachmentsProperty : MutablePropertyReference1Impl(
    Alarm::class.java,
    "attachments",
    "getAttachments()Lcom/quanevio/skyresponsesharedsdk/data/database/alarms/AlarmAttachments;",
    0
) {
    /**
     * The receiver must be an Alarm; anything else fails the cast before the field is read.
     */
    override fun get(receiver: Any?): Any? {
        return (receiver as Alarm).attachments
    }

    override fun set(receiver: Any?, value: Any?) {
        (receiver as Alarm).attachments = value as AlarmAttachments?
    }
}
