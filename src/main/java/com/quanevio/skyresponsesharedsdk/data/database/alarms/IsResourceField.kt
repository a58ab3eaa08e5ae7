/*
 * Exposes AlarmContact.isResource as a mutable property reference; the signature names
 * isResource() because Kotlin keeps an is-prefixed property name as its getter name.
 */
package com.quanevio.skyresponsesharedsdk.data.database.alarms

import kotlin.jvm.internal.MutablePropertyReference1Impl

internal object IsResourceField :
    MutablePropertyReference1Impl(AlarmContact::class.java, "isResource", "isResource()Ljava/lang/Boolean;", 0) {
    override fun get(receiver: Any?) = (receiver as AlarmContact).isResource
    override fun set(receiver: Any?, value: Any?) {
        (receiver as AlarmContact).isResource = value as Boolean?
    }
}
