/*
 * Loads the list of calls from the central server and returns it to the caller as a result bundle.
 * doAndHandleHttpRequest stores the list in mCalls while holding LOCK. postSuccess then puts it
 * under the CALLS key with result code 0, so it depends on the request having already run.
 */
package com.obrazo.reception.command

import android.content.Context
import android.content.Intent
import android.text.TextUtils

import androidx.core.os.bundleOf

import com.obrazo.reception.api.central.CentralApiClient
import com.obrazo.reception.command.exception.EmptyAuthTokenException
import com.obrazo.reception.core.ObrazoCore
import com.obrazo.reception.model.central.CentralCall

class GetCallsCommand(context: Context?, intent: Intent) : HttpCommand(context, intent) {
    /**
     * Stays null until a request completes, and postSuccess would send that null.
     */
    private var mCalls: ArrayList<CentralCall>? = null

    @Throws(Exception::class)
    override fun doAndHandleHttpRequest() {
        // Every instance locks the same companion field, so call fetches run one at a time.
        synchronized(LOCK) {
            val authToken = ObrazoCore.getInstance().userSettings.authToken
            if (TextUtils.isEmpty(authToken)) {
                throw EmptyAuthTokenException()
            }
            val centralApiClient = CentralApiClient.getRestApiClient(context)
            val authorization = String.format(
                "%s %s", ObrazoCore.getInstance().userSettings.authTokenType, authToken
            )
            mCalls = centralApiClient.getCalls(authorization)
        }
    }

    override fun postSuccess() {
        postResult(0, bundleOf(CALLS to mCalls))
    }

    companion object {
        @JvmStatic
        val LOCK = ""
        @JvmStatic
        val CALLS = "GetCallsCommand.CALLS"
    }
}
