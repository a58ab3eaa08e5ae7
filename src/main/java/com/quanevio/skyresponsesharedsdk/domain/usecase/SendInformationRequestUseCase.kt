/*
 * Adapts one account repository call into a use-case block that takes a SendInformationRequest and
 * yields a nullable SdkCentralInformationResponse.
 */
package com.quanevio.skyresponsesharedsdk.domain.usecase

import com.quanevio.skyresponsesharedsdk.data.model.SdkCentralInformationResponse
import com.quanevio.skyresponsesharedsdk.data.repository.AccountRepository
import com.quanevio.skyresponsesharedsdk.domain.usecase.model.SendInformationRequest
import com.quanevio.skyresponsesharedsdk.domain.usecase.type.UseCaseInOut

/**
 * The default block splits the request into its userId and request fields; passing another block
 * replaces the repository call entirely.
 */
class SendInformationRequestUseCase(
    private val repository: AccountRepository,
    override val block: suspend (SendInformationRequest) -> SdkCentralInformationResponse? = {
        repository.sendInformationRequest(it.userId, it.request)
    }
    ) : UseCaseInOut<SendInformationRequest, SdkCentralInformationResponse?>()
