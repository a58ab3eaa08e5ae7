package com.obrazo.reception.model.central

import com.google.gson.annotations.SerializedName

/**
 * A DTMF button offered during a call: the tones to send and the key of its label.
 */
class CentralDtmfCommand(
    @SerializedName("Command") val command: String?,
    @SerializedName("TranslationKey") val translationKey: String?
) {
    override fun toString(): String = "CentralDtmfCommand(command=$command, translationKey=$translationKey)"
}
