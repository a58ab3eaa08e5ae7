/*
 * Sends an acknowledgment for a string argument through the alarms repository and returns the
 * repository's Boolean as the use case result.
 */
package com.quanevio.skyresponsesharedsdk.domain.usecase

import com.quanevio.skyresponsesharedsdk.data.repository.AlarmsRepository
import com.quanevio.skyresponsesharedsdk.domain.usecase.type.UseCaseInOut

class SendAcknowledgmentUseCase(
    private val repository: AlarmsRepository,
    override val block: suspend (String) -> Boolean = {
        repository.sendAcknowledgment(it)
    }
): UseCaseInOut<String, Boolean>() {

}
