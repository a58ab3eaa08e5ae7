/*
 * Wraps the alarm repository's alarm fetch as a suspendable step whose block returns Unit, so no
 * alarms are handed back through this call.
 */
package com.quanevio.skyresponsesharedsdk.domain.usecase

import com.quanevio.skyresponsesharedsdk.data.repository.AlarmsRepository
import com.quanevio.skyresponsesharedsdk.domain.usecase.model.GetAlarmsRequest
import com.quanevio.skyresponsesharedsdk.domain.usecase.type.UseCaseIn

/**
 * The default block passes the request's onlyActive and isScheduledViewMode flags to getAlarms by
 * position, in that order.
 */
class GetAlarmsUseCase(
    private val repository: AlarmsRepository,
    override val block: suspend (GetAlarmsRequest) -> Unit = {
        repository.getAlarms(it.onlyActive, it.isScheduledViewMode)
    }
) : UseCaseIn<GetAlarmsRequest>()
