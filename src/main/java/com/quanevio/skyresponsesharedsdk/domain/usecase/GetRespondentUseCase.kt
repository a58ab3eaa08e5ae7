/*
 * Wraps a single-respondent lookup on AccountRepository as the suspend block of a UseCaseInOut,
 * turning a respondent id string into an SdkCentralRespondent.
 */
package com.quanevio.skyresponsesharedsdk.domain.usecase

import com.quanevio.skyresponsesharedsdk.data.model.SdkCentralRespondent
import com.quanevio.skyresponsesharedsdk.data.model.exception.SdkException
import com.quanevio.skyresponsesharedsdk.data.model.exception.SdkExceptionReason
import com.quanevio.skyresponsesharedsdk.data.repository.AccountRepository
import com.quanevio.skyresponsesharedsdk.domain.usecase.type.UseCaseInOut

class GetRespondentUseCase constructor(
  private val repository: AccountRepository,
  override val block: suspend (String) -> SdkCentralRespondent = {
    // An empty id loads the signed-in respondent
    if (it.isEmpty()) repository.getMe() else {
      // Only this branch checks for a missing result: when the response's data is null, the lookup
      // throws an SdkException with reason NetworkError instead of returning null.
      repository.getRespondent(it).data ?: throw SdkException(
        SdkExceptionReason.NetworkError
      )
    }
  }
) : UseCaseInOut<String, SdkCentralRespondent>() {
}
