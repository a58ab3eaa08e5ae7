/*
 * Fetches unit metadata for a string argument by wrapping the alarms repository call in a
 * suspending block that UseCaseInOut exposes.
 */
package com.quanevio.skyresponsesharedsdk.domain.usecase

import com.quanevio.skyresponsesharedsdk.data.model.dataModels.SdkUnitMetadata
import com.quanevio.skyresponsesharedsdk.data.repository.AlarmsRepository
import com.quanevio.skyresponsesharedsdk.domain.usecase.type.UseCaseInOut

class GetUnitsMetadataUseCase(
    private val repository: AlarmsRepository,
    override val block: suspend (String) -> ArrayList<SdkUnitMetadata>? = {
        repository.getUnitsMetadata(it)
    }
): UseCaseInOut<String, ArrayList<SdkUnitMetadata>?>() {

}
