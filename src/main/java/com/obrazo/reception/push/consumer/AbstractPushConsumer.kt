/*
 * Chains consumers: consume tries doConsume and, only if it returns false, passes the message to
 * next; a missing next yields false.
 */
package com.obrazo.reception.push.consumer

import com.google.firebase.messaging.RemoteMessage

abstract class AbstractPushConsumer(val next: AbstractPushConsumer?) : PushConsumer {

    final override fun consume(remoteMessage: RemoteMessage): Boolean =
        doConsume(remoteMessage) || next?.consume(remoteMessage) ?: false

    abstract fun doConsume(remoteMessage: RemoteMessage): Boolean

}
