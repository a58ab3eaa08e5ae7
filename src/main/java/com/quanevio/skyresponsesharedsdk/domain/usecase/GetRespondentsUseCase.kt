/*
 * Fetches a list of respondents from AccountRepository, passing the two strings of the input Pair
 * to getRespondents as its first and second arguments, in that order.
 */
package com.quanevio.skyresponsesharedsdk.domain.usecase

import com.quanevio.skyresponsesharedsdk.data.model.SdkCentralRespondent
import com.quanevio.skyresponsesharedsdk.data.repository.AccountRepository
import com.quanevio.skyresponsesharedsdk.domain.usecase.type.UseCaseInOut
import java.util.ArrayList

/**
 * The idPath label only names the lambda's parameter.
 */
class GetRespondentsUseCase constructor(
  private val repository: AccountRepository,
  override val block: suspend (idPath: Pair<String, String>) -> ArrayList<SdkCentralRespondent> = {
    repository.getRespondents(it.first, it.second)
  }
) : UseCaseInOut<Pair<String, String>, ArrayList<SdkCentralRespondent>>() {


}
