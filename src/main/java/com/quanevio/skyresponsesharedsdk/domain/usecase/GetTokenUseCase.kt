/*
 * Obtains a token by passing the username and password of a CentralTokenRequest to
 * LoginRepository.token, returning its SdkCentralTokenResponse as is.
 */
package com.quanevio.skyresponsesharedsdk.domain.usecase

import com.quanevio.skyresponsesharedsdk.data.model.SdkCentralTokenResponse
import com.quanevio.skyresponsesharedsdk.data.repository.LoginRepository
import com.quanevio.skyresponsesharedsdk.domain.usecase.model.CentralTokenRequest
import com.quanevio.skyresponsesharedsdk.domain.usecase.type.UseCaseInOut

/**
 * The repository is read only by the default block, so a caller who passes another block leaves it
 * unused.
 */
class GetTokenUseCase constructor(
  private val repository: LoginRepository,
  override val block: suspend (CentralTokenRequest) -> SdkCentralTokenResponse = {
    repository.token(it.username, it.password)
  }
) : UseCaseInOut<CentralTokenRequest, SdkCentralTokenResponse>() {


}
