package com.quanevio.skyresponsesharedsdk.domain.usecase

import com.quanevio.skyresponsesharedsdk.data.repository.LoginRepository
import com.quanevio.skyresponsesharedsdk.domain.usecase.model.RegisterRequest
import com.quanevio.skyresponsesharedsdk.domain.usecase.type.UseCaseIn

/**
 * [UseCase] responsible of registering the user on back-end
 * @param repository: [LoginRepository] to be used
 * @param block: method that takes the inputs of [RegisterRequest] and does the repository call
 * */
class DoRegisterUseCase(
    private val repository: LoginRepository,
    override val block: suspend (request: RegisterRequest) -> Unit = { request ->
        repository.register(request.centralRequest, request.username, request.token)
    }
) : UseCaseIn<RegisterRequest>() {
    // Exposes the constructor's block. The default block discards the register response, so this
    // use case saves no register settings.
}
