/*
 * Envelope whose data and errors are both nullable lists of strings.
 */
package com.obrazo.reception.model.central

data class CentralLocationResponse(val data: ArrayList<String>?, val errors: ArrayList<String>?)
