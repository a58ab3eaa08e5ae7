/*
 * Resets a password through the login repository, exposed as a suspending block with no result,
 * built on UseCaseIn.
 */
package com.quanevio.skyresponsesharedsdk.domain.usecase

import com.quanevio.skyresponsesharedsdk.data.repository.LoginRepository
import com.quanevio.skyresponsesharedsdk.domain.usecase.model.ResetPasswordRequest
import com.quanevio.skyresponsesharedsdk.domain.usecase.type.UseCaseIn

class ResetPasswordUseCase(
    private val repository: LoginRepository,
    override val block: suspend (ResetPasswordRequest) -> Unit = {
        repository.resetPassword(it.accessToken, it.request)
    }
): UseCaseIn<ResetPasswordRequest>() {

}
