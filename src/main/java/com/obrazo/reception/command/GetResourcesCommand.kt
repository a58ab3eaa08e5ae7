/*
 * Downloads the central resources and saves them in the repository when the response carries no
 * errors. If the response lists errors, the command skips the save, posts the errors under the
 * "ERROR" key with result code -1, and returns. prepareParameters starts from the base HttpCommand
 * parameters and adds a nested command class name and extras. The whole exchange runs under a lock
 * private to this class, so only one resources download runs at a time.
 */
package com.obrazo.reception.command

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils

import com.obrazo.reception.api.central.CentralApiClient
import com.obrazo.reception.command.exception.EmptyAuthTokenException
import com.obrazo.reception.core.ObrazoCore
import com.obrazo.reception.model.central.CentralResourcesResponse
import com.obrazo.reception.model.centralimport.CentralError

class GetResourcesCommand(context: Context?,intent: Intent?) :
    HttpCommand(context, intent) {

    @Throws(Exception::class)
    override fun doAndHandleHttpRequest() {
        synchronized(LOCK) {
            val authToken = ObrazoCore.getInstance().userSettings.authToken

            if (TextUtils.isEmpty(authToken)) {
                throw EmptyAuthTokenException()
            }
            val userSettings = ObrazoCore.getInstance().userSettings
            val centralApiClient = CentralApiClient.getRestApiClient(context)
            val authorization = String.format(
                "%s %s", userSettings.authTokenType, authToken
            )
            val response: CentralResourcesResponse = centralApiClient.getResources(authorization)
            val errors: ArrayList<CentralError>? = response.errors
            // A null error list and an empty one both count as success; for example, a response
            // with errors = [] still saves its data.
            if (errors == null || errors.isEmpty()) {
                repository.saveCentralResources(response.data)
            } else {
                val resultData = Bundle()
                resultData.putParcelableArrayList("ERROR", response.errors)
                // The error result is posted here while the lock is still held. The return that
                // follows skips the save.
                postResult(-1, resultData)
                return
            }
        }
    }

    companion object {
        private val LOCK = Any()

        @JvmStatic
        fun prepareParameters(
            nestedCommandClassName: String?,
            nestedCommandExtras: Bundle?
        ): Bundle {
            // Starts from the base parameters, so the nested command entries are added on top of
            // whatever HttpCommand puts there.
            val parameters = HttpCommand.prepareParameters()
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
    }
}
