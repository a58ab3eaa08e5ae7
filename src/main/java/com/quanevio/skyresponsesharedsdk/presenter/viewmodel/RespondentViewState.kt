/*
 * Holds the respondent a view displays, null by default.
 */
package com.quanevio.skyresponsesharedsdk.presenter.viewmodel

import com.quanevio.skyresponsesharedsdk.data.model.SdkCentralRespondent

data class RespondentViewState(
    val respondent: SdkCentralRespondent? = null,
)
