/*
 * Turns incoming FCM data pushes into Twilio Voice call events. The data map goes to
 * Voice.handleMessage, which calls back with either a new call invite or a cancelled one. For an
 * invite, the caller is compared with a configured auto-answer caller. Then, on the main thread,
 * the invite is either rejected because the call controller is busy or handed to
 * TwilioNotificationService to show the incoming call. For a cancellation, ringing stops and the
 * notification service is told to stop the incoming call. The class is one link in a chain of
 * AbstractPushConsumer instances and takes an optional next consumer.
 */
package com.obrazo.reception.push.consumer.voip

import android.content.Context
import android.os.Handler
import com.google.firebase.messaging.RemoteMessage
import com.quanevio.skyresponsesharedsdk.logger.LogSensitivity
import com.quanevio.skyresponsesharedsdk.logger.LogSource
import com.quanevio.skyresponsesharedsdk.logger.LogType
import com.quanevio.skyresponsesharedsdk.logger.SkyresponseLogger
import com.obrazo.reception.core.ObrazoCore
import com.obrazo.reception.push.consumer.AbstractPushConsumer
import com.obrazo.reception.storage.UserSettings
import com.obrazo.reception.twilio.SoundPoolManager
import com.obrazo.reception.twilio.TwilioNotificationService
import com.obrazo.reception.util.LogUtils
import com.twilio.voice.CallException
import com.twilio.voice.CallInvite
import com.twilio.voice.CancelledCallInvite
import com.twilio.voice.MessageListener
import com.twilio.voice.Voice

/**
 * userSettings supplies the auto-answer caller setting, and handlerMainThread runs every invite
 * and cancel reaction on the main thread. context is used for rejecting invites, for ringing and
 * for the notification service.
 */
class TwilioPushConsumer(
    next: AbstractPushConsumer? = null,
    val userSettings: UserSettings,
    val handlerMainThread: Handler,
    val context: Context,
) : AbstractPushConsumer(next) {


    /**
     * Returns false without calling Twilio when the push carries no data. Otherwise it returns the
     * result of Voice.handleMessage, which is true only when Twilio recognises the payload as one
     * of its call messages.
     */
    override fun doConsume(remoteMessage: RemoteMessage): Boolean {
        val dataPush = remoteMessage.data
        return if (dataPush.isNotEmpty()) {
            Voice.handleMessage(
                ObrazoCore.getInstance().context,
                dataPush,
                object : MessageListener {
                    // Called by Twilio for a new incoming call. The two branches below differ only
                    // in the extra true argument given to startIncomingCall.
                    override fun onCallInvite(callInvite: CallInvite) {
                        // The busy state logged here is read when the invite arrives, so it may
                        // differ from the check made later in the posted runnable.
                        SkyresponseLogger.logInfo(
                            "onCallInvite from: ${callInvite.from}, " +
                                    "callInvite to:${callInvite.to}, sid:${callInvite.callSid}, isBusy:${ObrazoCore.getInstance().twilioController.isBusy()}",
                            LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()),
                            LogType.PUSH,
                            LogUtils.getThreadName(),
                            LogSensitivity.NONSENSITIVE
                        )
                        // The setting's defaultValue holds the caller to compare. When the setting
                        // is missing or its value differs from callInvite.from, the invite takes
                        // the else branch.
                        val autoAnswerFrom =
                            userSettings.getAppSetting("TWILIO_AUTOANSWER_FROM")
                        if (autoAnswerFrom != null && autoAnswerFrom.defaultValue == callInvite.from) {
                            // Posting defers the busy check and the service start to the main
                            // thread, so both see the controller state at the moment the runnable
                            // runs.
                            handlerMainThread.post {
                                if (ObrazoCore.getInstance().twilioController.isBusy()) {
                                    SkyresponseLogger.logInfo(
                                        "client is busy now",
                                        LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()),
                                        LogType.PUSH,
                                        LogUtils.getThreadName(),
                                        LogSensitivity.NONSENSITIVE
                                    )
                                    // A busy client declines the new call outright instead of
                                    // showing it.
                                    callInvite.reject(context)
                                } else {
                                    SkyresponseLogger.logInfo(
                                        "start twilio overlay service",
                                        LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()),
                                        LogType.PUSH,
                                        LogUtils.getThreadName(),
                                        LogSensitivity.NONSENSITIVE
                                    )
                                    // Passing true here is what sets the auto-answer caller's
                                    // invite apart from any other invite.
                                    TwilioNotificationService.startIncomingCall(
                                        context,
                                        callInvite,
                                        true
                                    )
                                }
                            }
                        } else {
                            handlerMainThread.post {
                                if (ObrazoCore.getInstance().twilioController.isBusy()) {
                                    SkyresponseLogger.logInfo(
                                        "client is busy now",
                                        LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()),
                                        LogType.PUSH,
                                        LogUtils.getThreadName(),
                                        LogSensitivity.NONSENSITIVE
                                    )
                                    callInvite.reject(context)
                                } else {
                                    SkyresponseLogger.logInfo(
                                        "start twilio overlay service",
                                        LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()),
                                        LogType.PUSH,
                                        LogUtils.getThreadName(),
                                        LogSensitivity.NONSENSITIVE
                                    )
                                    TwilioNotificationService.startIncomingCall(context, callInvite)
                                }
                            }
                        }
                    }

                    // Fires when Twilio reports the pending invite as cancelled; callException may
                    // be null.
                    override fun onCancelledCallInvite(
                        cancelledCallInvite: CancelledCallInvite,
                        callException: CallException?
                    ) {
                        // Logged at error level with callException attached, whether or not an
                        // exception was given.
                        SkyresponseLogger.logError(
                            "onCancelledCallInvite from:${cancelledCallInvite.from}, to:${cancelledCallInvite.to}, sid:${cancelledCallInvite.callSid}, callException: $callException",
                            LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()),
                            LogType.PUSH,
                            LogUtils.getThreadName(),
                            LogSensitivity.NONSENSITIVE,
                            callException
                        )
                        handlerMainThread.post {
                            SkyresponseLogger.logInfo(
                                "stop twilio overlay service",
                                LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()),
                                LogType.PUSH,
                                LogUtils.getThreadName(),
                                LogSensitivity.NONSENSITIVE
                            )
                            // Ringing stops before the service is told to stop. This runs on the
                            // same handler as the invite handling, so start and stop requests
                            // reach the service in the order the pushes arrived.
                            SoundPoolManager.getInstance(context).stopRinging()
                            TwilioNotificationService.stopIncomingCall(
                                context,
                                cancelledCallInvite
                            )
                        }
                    }
                }
            )
        } else {
            false
        }
    }
}
