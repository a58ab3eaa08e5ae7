package com.obrazo.reception.command

import android.content.Context
import android.content.Intent
import android.text.TextUtils

import com.obrazo.reception.R
import com.obrazo.reception.api.central.CentralApiClient
import com.obrazo.reception.command.exception.EmptyAuthTokenException
import com.obrazo.reception.core.ObrazoCore

/**
 * Fetches the server's app settings for this app type (GET /api/settings/?app=) and stores them in
 * the user settings, where BusinessLogicRules and the rest of the app read them.
 */
class GetAppSettingsCommand(context: Context?, intent: Intent?) :
    HttpCommand(context, intent) {

    @Throws(Exception::class)
    override fun doAndHandleHttpRequest() {
        synchronized(LOCK) {
            val userSettings = ObrazoCore.getInstance().userSettings
            val authToken = userSettings.authToken
            if (TextUtils.isEmpty(authToken)) {
                throw EmptyAuthTokenException()
            }
            val centralApiClient = CentralApiClient.getRestApiClient(context)
            val authorization = String.format(
                "%s %s", userSettings.authTokenType, authToken
            )
            val settings = centralApiClient.getAppSettings(
                authorization,
                context.getString(R.string.app_name_for_push)
            )
            userSettings.saveCentralAppSettings(settings)
        }
    }

    companion object {
        /**
         * Private lock, so only instances of this command serialise settings fetches.
         */
        private val LOCK = Any()
    }
}
