/*
 * Wraps note text as a JSON body with the single key Note.
 */
package com.obrazo.reception.model.central

import com.google.gson.annotations.SerializedName

data class SendNoteRequest(@SerializedName("Note") val Note: String)
