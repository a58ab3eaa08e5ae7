/*
 * Requests a two-factor token from LoginRepository, unpacking a CentralToken2faRequest into its
 * accessToken and request fields.
 */
package com.quanevio.skyresponsesharedsdk.domain.usecase

import com.quanevio.skyresponsesharedsdk.data.model.SdkCentral2faResponse
import com.quanevio.skyresponsesharedsdk.data.repository.LoginRepository
import com.quanevio.skyresponsesharedsdk.domain.usecase.model.CentralToken2faRequest
import com.quanevio.skyresponsesharedsdk.domain.usecase.type.UseCaseInOut

/**
 * The repository's SdkCentral2faResponse becomes the use case's output without changes.
 */
class GetToken2faUseCase constructor(
  private val repository: LoginRepository,
  override val block: suspend (CentralToken2faRequest) -> SdkCentral2faResponse = {
    repository.token2fa(it.accessToken, it.request)
  }
) : UseCaseInOut<CentralToken2faRequest, SdkCentral2faResponse>() {


}
