/*
 * Sends a command for an alarm to the central API and returns the server's reply text as the
 * command's result. The constructor reads the alarm ID, command ID, arguments and message from the
 * launching intent. doAndHandleHttpRequest then checks the auth token, makes the call under a lock
 * shared by all instances and stores the reply in response, which postSuccess reads afterwards.
 * The companion's prepareParameters overloads build the extras bundle that the constructor reads
 * back, so the keys must match on both sides.
 */
package com.obrazo.reception.command

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import com.obrazo.reception.api.central.CentralApiClient
import com.obrazo.reception.api.central.CentralApiService
import com.obrazo.reception.command.exception.EmptyAuthTokenException
import com.obrazo.reception.core.ObrazoCore
import com.obrazo.reception.model.central.CentralCommandResponse
import com.obrazo.reception.storage.UserSettings

class SendCommandCommand(context: Context, intent: Intent) : HttpCommand(context, intent) {
    /**
     * These are read once at construction. alarmId and commandId must be present by the time the
     * request runs, because both are forced non-null there.
     */
    private val alarmId = intent.getStringExtra(EXTRA_VALUE_ALARM_ID)
    private val commandId = intent.getStringExtra(EXTRA_VALUE_COMMAND_ID)
    /**
     * This is a var because doAndHandleHttpRequest may overwrite it. An empty string is treated
     * the same as a missing one.
     */
    private var commandArgs = intent.getStringExtra(EXTRA_VALUE_COMMAND_ARGS)
    /**
     * Only the four-argument prepareParameters writes this extra. Bundles from the other overloads
     * leave it null, and it is passed to the API unchanged.
     */
    private val message = intent.getStringExtra(EXTRA_VALUE_COMMAND_MESSAGE)
    /**
     * doAndHandleHttpRequest sets this and postSuccess reads it, so postSuccess relies on the
     * request having completed first.
     */
    private var response: CentralCommandResponse? = null

    @Throws(Exception::class)
    protected override fun doAndHandleHttpRequest() {
        // LOCK lives in the companion, so at most one SendCommandCommand sends at a time across
        // all instances. The lock is held for the whole network call.
        synchronized(LOCK) {
            val userSettings: UserSettings = ObrazoCore.getInstance().userSettings

            val authToken = userSettings.authToken
            // This is checked before any client is built, so a missing or empty token fails at
            // once with EmptyAuthTokenException.
            if (TextUtils.isEmpty(authToken)) {
                throw EmptyAuthTokenException()
            }

            val centralApiService: CentralApiService = CentralApiClient.getRestApiClient(getContext())

            // Missing arguments are sent as the string "null"
            if (commandArgs.isNullOrEmpty()) {
                commandArgs = "null"
            }

            // The Authorization value is the token type and the token joined by one space; for
            // example, type "Bearer" and token "abc" give "Bearer abc".
            response = centralApiService.sendCommand(
                String.format(
                    "%s %s",
                    userSettings.authTokenType,
                    authToken
                ),
                alarmId!!,
                commandId!!,
                commandArgs,
                message
            )
        }
    }

    protected override fun postSuccess() {
        val data = Bundle()
        // If the reply has no data object, the message extra is null rather than an exception
        // being thrown. The result code passed is 0.
        data.putString(EXTRA_VALUE_MESSAGE, response!!.data?.response)
        postResult(0, data)
    }

    companion object {
        /**
         * Keys are prefixed with the package name, e.g. "com.obrazo.reception.command.ALARM_ID".
         * Other commands in this package build the same strings.
         */
        val EXTRA_VALUE_ALARM_ID = SendCommandCommand::class.java.getPackage()
            .getName() + ".ALARM_ID"
        val EXTRA_VALUE_COMMAND_ID = SendCommandCommand::class.java.getPackage()
            .getName() + ".COMMAND_ID"
        val EXTRA_VALUE_COMMAND_ARGS = SendCommandCommand::class.java.getPackage()
            .getName() + ".COMMAND_ARGS"
        @JvmField
        val EXTRA_VALUE_MESSAGE = SendCommandCommand::class.java.getPackage()
            .getName() + ".MESSAGE"
        val EXTRA_VALUE_COMMAND_MESSAGE = SendCommandCommand::class.java.getPackage()
            .getName() + ".COMMAND_MESSAGE"

        /**
         * Adds three extras to the base bundle from HttpCommand. No message key is written, so the
         * command sends a null message.
         */
        @JvmStatic
        fun prepareParameters(alarmId: String?, commandId: String?, commandArgs: String?): Bundle {
            val parameters = HttpCommand.prepareParameters()
            parameters.putString(EXTRA_VALUE_ALARM_ID, alarmId)
            parameters.putString(EXTRA_VALUE_COMMAND_ID, commandId)
            parameters.putString(EXTRA_VALUE_COMMAND_ARGS, commandArgs)
            return parameters
        }

        @JvmStatic
        fun prepareParameters(
            alarmId: String?,
            commandId: String?,
            commandArgs: String?,
            message: String?
        ): Bundle {
            val parameters = HttpCommand.prepareParameters()
            parameters.putString(EXTRA_VALUE_ALARM_ID, alarmId)
            parameters.putString(EXTRA_VALUE_COMMAND_ID, commandId)
            parameters.putString(EXTRA_VALUE_COMMAND_ARGS, commandArgs)
            parameters.putString(EXTRA_VALUE_COMMAND_MESSAGE, message)
            return parameters
        }

        @JvmStatic
        fun prepareParameters(
            alarmId: String?, commandId: String?,
            commandArgs: String?,
            nestedCommandClassName: String?,
            nestedCommandExtras: Bundle?
        ): Bundle {
            // Reuses the three-argument overload, so no message is stored. The nested class name
            // and extras go under fixed literal keys rather than the package-derived ones above,
            // and either may be null.
            val parameters: Bundle = prepareParameters(alarmId, commandId, commandArgs)
            parameters.putString(
                "com.welrirel.commandexecutorservice.extra.NESTED_COMMAND_CLASS",
                nestedCommandClassName
            )
            parameters.putParcelable(
                "com.welrirel.commandexecutorservice.extra.NESTED_COMMAND_EXTRAS",
                nestedCommandExtras
            )
            return parameters
        }

        /**
         * A plain Object used only as the monitor for doAndHandleHttpRequest.
         */
        private val LOCK = Object()
    }
}
