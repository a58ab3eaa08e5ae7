/*
 * Wraps the login repository's settings lookup as a suspendable step that turns a String argument
 * into an ArrayList of SdkCentralSetting.
 */
package com.quanevio.skyresponsesharedsdk.domain.usecase

import com.quanevio.skyresponsesharedsdk.data.model.SdkCentralSetting
import com.quanevio.skyresponsesharedsdk.data.repository.LoginRepository
import com.quanevio.skyresponsesharedsdk.domain.usecase.type.UseCaseInOut

/**
 * Internal, so it can be used only within this module; the default block passes the String
 * unchanged to getAppSettings.
 */
internal class GetAppSettingsUseCase(
    private val repository: LoginRepository,
    override val block: suspend (String) -> ArrayList<SdkCentralSetting> = {
        repository.getAppSettings(it)
    }
) : UseCaseInOut<String, ArrayList<SdkCentralSetting>>()
