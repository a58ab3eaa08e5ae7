/*
 * Runs the post-login sequence as one suspend block. It saves the register settings, first
 * registering with the back-end when a device token exists. It then renews the token, fetches the
 * app settings and the current account, and stores in settings whether a respondent group is
 * selected. Each call waits for the previous one. The Boolean from saveRegisterSettings decides
 * whether all alarms are removed and is also the result of the use case.
 */
package com.quanevio.skyresponsesharedsdk.domain.usecase

import com.quanevio.skyresponsesharedsdk.data.repository.AccountRepository
import com.quanevio.skyresponsesharedsdk.data.repository.AlarmsRepository
import com.quanevio.skyresponsesharedsdk.data.repository.LoginRepository
import com.quanevio.skyresponsesharedsdk.data.repository.SettingsRepository
import com.quanevio.skyresponsesharedsdk.domain.usecase.model.CompleteLoginRequest
import com.quanevio.skyresponsesharedsdk.domain.usecase.type.UseCaseInOut

class CompleteLoginUseCase(
    private val loginRepository: LoginRepository,
    private val accountRepository: AccountRepository,
    private val settingsRepository: SettingsRepository,
    private val alarmsRepository: AlarmsRepository,
    override val block: suspend (request: CompleteLoginRequest) -> Boolean = { request ->
        // Register on the back-end only when a device token is available
        val shouldRemoveAlarms = if (request.centralRequest.deviceToken.isNullOrEmpty()) {
            // With a null or empty device token no register call is made, so null is saved in
            // place of a register response.
            loginRepository.saveRegisterSettings(request.token, request.username, null, true)
        } else {
            val registerResponse = loginRepository.register(request.centralRequest, request.username, request.token)
            // The register response is passed so the saved settings come from the back-end reply;
            // its returned flag drives the alarm removal below.
            loginRepository.saveRegisterSettings(request.token, request.username, registerResponse, true)
        }
        loginRepository.renewalToken()
        loginRepository.getAppSettings(request.centralRequest.type)
        accountRepository.getMe()
        val groups = accountRepository.getRespondentGroups()
        val selected =
            accountRepository.isRespondentGroupSelected(
                groups.sdkCentralRespondentGroupList,
                true
            )
        settingsRepository.isSelectedRespondentGroups = selected
        if (shouldRemoveAlarms) alarmsRepository.removeAllAlarms()
        shouldRemoveAlarms
    }
) : UseCaseInOut<CompleteLoginRequest, Boolean>() {
}
