/*
 * Searches objects by a string query through the account repository, exposed as a suspending block
 * for UseCaseInOut.
 */
package com.quanevio.skyresponsesharedsdk.domain.usecase

import com.quanevio.skyresponsesharedsdk.data.model.SdkCentralObject
import com.quanevio.skyresponsesharedsdk.data.repository.AccountRepository
import com.quanevio.skyresponsesharedsdk.domain.usecase.type.UseCaseInOut

class SearchObjectUseCase(
    private val repository: AccountRepository,
    override val block: suspend (String) -> ArrayList<SdkCentralObject> = {
        repository.searchObjects(it)
    }
): UseCaseInOut<String, ArrayList<SdkCentralObject>>() {

}
