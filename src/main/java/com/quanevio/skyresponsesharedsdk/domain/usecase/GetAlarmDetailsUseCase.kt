package com.quanevio.skyresponsesharedsdk.domain.usecase

import com.quanevio.skyresponsesharedsdk.data.model.dataModels.SdkAlarm
import com.quanevio.skyresponsesharedsdk.data.repository.AlarmsRepository
import com.quanevio.skyresponsesharedsdk.domain.usecase.type.UseCaseInOut

/**
 * Use case to retrieve the alarm details
 * @param repository [AlarmsRepository] implementation where the data will be retrieved
 * @param block block of code that retrieves the device alarm details
 */
class GetAlarmDetailsUseCase(
    private val repository: AlarmsRepository,
    override val block: suspend (alarmId: String) -> SdkAlarm? = { id ->
        repository.getAlarmDetails(id)
    }
) : UseCaseInOut<String, SdkAlarm?>() {
    // The id goes to the repository unchecked, so the repository decides how an empty or unknown
    // id is handled.
}
