/*
 * Wraps a caller-formatted due date string as a JSON body keyed DueDate.
 */
package com.obrazo.reception.model.central

import com.google.gson.annotations.SerializedName

data class SendDueDateRequest(@SerializedName("DueDate") val DueDate: String)
