package com.quanevio.skyresponsesharedsdk.domain.usecase

import com.quanevio.skyresponsesharedsdk.data.repository.LoginRepository
import com.quanevio.skyresponsesharedsdk.domain.usecase.model.CognitoLoginRequest
import com.quanevio.skyresponsesharedsdk.domain.usecase.type.UseCaseIn

/**
 * Use case for logging in with Cognito credentials
 */
class CognitoLoginUseCase(
    private val repository: LoginRepository,
    override val block: suspend (CognitoLoginRequest) -> Unit = { params ->
        repository.cognitoLogin(params.accessToken, params.user, params.userPool, params.adminId)
    },
) : UseCaseIn<CognitoLoginRequest>()
