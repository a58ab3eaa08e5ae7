/*
 * Asks for a forced password reset of the given email address by passing it to the login
 * repository and returning that response as is; callers may pass a different block.
 */
package com.quanevio.skyresponsesharedsdk.domain.usecase

import com.quanevio.skyresponsesharedsdk.data.model.SdkCentralForceResetPasswordResponse
import com.quanevio.skyresponsesharedsdk.data.repository.LoginRepository
import com.quanevio.skyresponsesharedsdk.domain.usecase.type.UseCaseInOut

class ForcePasswordResetUseCase(
    private val repository: LoginRepository,
    override val block: suspend (emailAddress: String) -> SdkCentralForceResetPasswordResponse = { emailAddress ->
        repository.forcePasswordReset(emailAddress)
    }
) : UseCaseInOut<String, SdkCentralForceResetPasswordResponse>() {
}
