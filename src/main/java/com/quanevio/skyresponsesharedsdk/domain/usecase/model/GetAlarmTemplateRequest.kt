/*
 * Names an alarm template type; source is optional and stays null when omitted.
 */
package com.quanevio.skyresponsesharedsdk.domain.usecase.model

data class GetAlarmTemplateRequest(val templateType: String, val source: String? = null)
