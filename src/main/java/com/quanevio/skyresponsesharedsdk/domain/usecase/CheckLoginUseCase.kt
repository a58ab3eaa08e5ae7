package com.quanevio.skyresponsesharedsdk.domain.usecase

import com.quanevio.skyresponsesharedsdk.data.model.SdkCentralCheckLoginResponse
import com.quanevio.skyresponsesharedsdk.data.repository.LoginRepository
import com.quanevio.skyresponsesharedsdk.domain.usecase.type.UseCaseInOut

/**
 * Use case for checking login for central
 */
class CheckLoginUseCase(
    private val repository: LoginRepository,
    override val block: suspend (String) -> SdkCentralCheckLoginResponse = { rid ->
        repository.checkLogin(rid)
    },
) : UseCaseInOut<String, SdkCentralCheckLoginResponse>()
