/*
 * Wraps the alarm repository's template lookup as a suspendable step that takes a
 * GetAlarmTemplateRequest and gives back a list of SdkBaseWidget, which may be null.
 */
package com.quanevio.skyresponsesharedsdk.domain.usecase

import com.quanevio.skyresponsesharedsdk.data.model.dataModels.SdkBaseWidget
import com.quanevio.skyresponsesharedsdk.data.repository.AlarmsRepository
import com.quanevio.skyresponsesharedsdk.domain.usecase.model.GetAlarmTemplateRequest
import com.quanevio.skyresponsesharedsdk.domain.usecase.type.UseCaseInOut

/**
 * The default block maps the request's templateType onto the templateName parameter and passes
 * source unchanged; a caller may supply its own block in its place.
 */
class GetAlarmTemplateUseCase(
    private val repository: AlarmsRepository,
    override val block: suspend (GetAlarmTemplateRequest) -> List<SdkBaseWidget>? = {
        repository.getTemplates(
            templateName = it.templateType,
            source = it.source
        )
    }
) : UseCaseInOut<GetAlarmTemplateRequest, List<SdkBaseWidget>?>()
