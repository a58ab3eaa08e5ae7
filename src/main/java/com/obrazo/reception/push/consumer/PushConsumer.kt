package com.obrazo.reception.push.consumer

import com.google.firebase.messaging.RemoteMessage

/**
 * One link of the push handling chain: returns true when it handled the message.
 */
interface PushConsumer {
    fun consume(remoteMessage: RemoteMessage): Boolean
}
