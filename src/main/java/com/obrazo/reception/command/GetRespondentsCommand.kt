/*
 * Fetches the respondents of one respondent group from the central API and stores them in the
 * repository. A caller builds the intent extras with prepareParameters(groupId), and the
 * constructor reads the group id back. doAndHandleHttpRequest then checks the stored auth token,
 * builds the authorization header and saves the response under that same group id.
 */
package com.obrazo.reception.command

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import com.obrazo.reception.api.central.CentralApiClient
import com.obrazo.reception.command.exception.EmptyAuthTokenException
import com.obrazo.reception.core.ObrazoCore
import kotlin.jvm.JvmStatic

class GetRespondentsCommand internal constructor(
    context: Context?,
    intent: Intent
) : HttpCommand(context, intent) {
    private val respondentGroupId: String

    init {
        // The non-null assertion means a command built without the group-id extra fails here, at
        // construction, rather than when the request runs.
        respondentGroupId = intent.getStringExtra(EXTRA_VALUE_GROUP_ID)!!
    }

    @Throws(Exception::class)
    override fun doAndHandleHttpRequest() {
        val authToken = ObrazoCore.getInstance().userSettings.authToken
        if (TextUtils.isEmpty(authToken)) {
            throw EmptyAuthTokenException()
        }
        val centralApiService = CentralApiClient.getRestApiClient(context)
        // The header is the token type and the token joined by one space, e.g. type "Bearer" and
        // token "abc" give "Bearer abc".
        val token = String.format(
            "%s %s",
            ObrazoCore.getInstance().userSettings.authTokenType,
            authToken
        )
        val respondents = centralApiService.getRespondents(token, respondentGroupId)
        repository.saveCentralRespondents(respondentGroupId, respondents)
    }

    companion object {
        @JvmField
        val EXTRA_VALUE_GROUP_ID: String = GetRespondentsCommand::class.java.getPackage().name + "GROUP_ID"
        @JvmStatic fun prepareParameters(respondentGroupId: String?): Bundle {
            val bundle = prepareParameters()
            bundle.putString(EXTRA_VALUE_GROUP_ID, respondentGroupId)
            return bundle
        }
    }
}
