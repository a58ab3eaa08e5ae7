/*
 * Handles Firebase Cloud Messaging callbacks. Each data message is logged and, while login is on,
 * passed to a chain of push consumers. Each token refresh is flagged for sending and, when the
 * user is logged in, starts RegistrationIntentService. The chain is a SkyresponsePushConsumer that
 * wraps a TwilioPushConsumer, and both share one main-looper Handler and the application context.
 * User settings and ServiceHelper are read from ObrazoCore when the service is built, but the
 * consumer chain is created only on the first message that needs it.
 */
package com.obrazo.reception.push

import android.os.Handler
import android.os.Looper

import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.quanevio.skyresponsesharedsdk.logger.LogSensitivity
import com.quanevio.skyresponsesharedsdk.logger.LogSource
import com.quanevio.skyresponsesharedsdk.logger.LogType
import com.quanevio.skyresponsesharedsdk.logger.SkyresponseLogger
import com.obrazo.reception.core.ObrazoCore
import com.obrazo.reception.push.consumer.PushConsumer
import com.obrazo.reception.push.consumer.skyresponse.base.SkyresponsePushConsumer
import com.obrazo.reception.push.consumer.voip.TwilioPushConsumer
import com.obrazo.reception.storage.UserSettings
import com.obrazo.reception.util.LogUtils.Companion.className
import com.obrazo.reception.util.LogUtils.Companion.lineNumber
import com.obrazo.reception.util.LogUtils.Companion.threadName

import commandexecutorservice.ServiceHelper

class SkyresponseFirebaseListenerService : FirebaseMessagingService() {
    /**
     * This Handler lets the consumers post work to the main thread, because onMessageReceived runs
     * off the main thread.
     */
    private val handlerMainThread = Handler(Looper.getMainLooper())

    private val LOG = SkyresponseLogger

    /**
     * Read once from ObrazoCore when the service is constructed, so the core must be set up before
     * Firebase creates the service.
     */
    private val userSettings: UserSettings = ObrazoCore.getInstance().userSettings
    private val serviceHelper: ServiceHelper = ObrazoCore.getInstance().serviceHelper

    // Инжект как ленивой переменной позволит созданию PushConsumer не в конструкторе FirebaseMessagingService
    // которая может вообще не быть вызвана, а только по требованию
    private val pushConsumer:PushConsumer by lazy{
        // applicationContext is usable only after the service has been attached to its base
        // context. The lazy build meets that condition, while a property initializer run in the
        // constructor would not.
        SkyresponsePushConsumer(
            TwilioPushConsumer(
                null,
                userSettings,
                handlerMainThread,
                applicationContext
            ),
            applicationContext,
            serviceHelper,
            handlerMainThread)
    }

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        LOG.logInfo("push data message id:${remoteMessage.messageId},sent time:${remoteMessage.sentTime},ttl:${remoteMessage.ttl},current time:${System.currentTimeMillis()},isLoginOn:${userSettings.isLoginOn}isSelectedRespondentGroups:${userSettings.isSelectedRespondentGroups}", LogSource(className,lineNumber), LogType.PUSH,threadName,LogSensitivity.NONSENSITIVE)

        // When login is off, the message is only logged above and then dropped.
        if (userSettings.isLoginOn) {
            var result = pushConsumer.consume(remoteMessage)
            LOG.logInfo("pushConsumer.consume : $result", LogSource(className,lineNumber), LogType.PUSH,threadName,LogSensitivity.NONSENSITIVE)
        }
    }

    override fun onSendError(s: String, e: Exception) {
        super.onSendError(s, e)
        LOG.logError("send error string:$s", LogSource(className,lineNumber), LogType.PUSH,threadName,LogSensitivity.NONSENSITIVE, e)
    }

    override fun onNewToken(token: String) {
        super.onNewToken(token)
        LOG.logInfo("onNewToken, isLoggedIn:${ObrazoCore.getInstance().userSettings.isLoginOn}", LogSource(className,lineNumber), LogType.PUSH,threadName,LogSensitivity.NONSENSITIVE)
        // The token is flagged before login is checked, so a token refreshed while logged out is
        // still marked for sending, and registration starts right away only when the user is
        // logged in.
        ObrazoCore.getInstance().userSettings.setDeviceTokenNeedSend()
        if (ObrazoCore.getInstance().userSettings.isLoginOn) {
            RegistrationIntentService.start(this)
        }
    }
}
