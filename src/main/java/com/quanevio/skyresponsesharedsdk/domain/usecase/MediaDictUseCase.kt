/*
 * Loads a string-to-string dictionary through the media repository, exposed as a suspending block
 * for UseCaseInOut.
 */
package com.quanevio.skyresponsesharedsdk.domain.usecase

import com.quanevio.skyresponsesharedsdk.data.repository.MediaRepository
import com.quanevio.skyresponsesharedsdk.domain.usecase.model.MediaDictRequest
import com.quanevio.skyresponsesharedsdk.domain.usecase.type.UseCaseInOut

class MediaDictUseCase(
    private val repository: MediaRepository,
    override val block: suspend (MediaDictRequest) -> Map<String,String> = {
        repository.getDict(it.language)
    }
): UseCaseInOut<MediaDictRequest, Map<String, String>>() {

}
