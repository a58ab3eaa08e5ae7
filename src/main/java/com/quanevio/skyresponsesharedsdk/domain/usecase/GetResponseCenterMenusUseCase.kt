/*
 * Runs AccountRepository.getResponseCenterMenus as a UseCase block with no input; the block
 * returns Unit, so nothing that call yields reaches the caller.
 */
package com.quanevio.skyresponsesharedsdk.domain.usecase

import com.quanevio.skyresponsesharedsdk.data.repository.AccountRepository
import com.quanevio.skyresponsesharedsdk.domain.usecase.type.UseCase

class GetResponseCenterMenusUseCase constructor(
  private val repository: AccountRepository,
  override val block: suspend () -> Unit = {
    repository.getResponseCenterMenus()
  },
) : UseCase() {


}
