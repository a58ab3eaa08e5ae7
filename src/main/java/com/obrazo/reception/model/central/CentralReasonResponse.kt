/*
 * Envelope pairing an untyped data value with a nullable list of error strings.
 */
package com.obrazo.reception.model.central

class CentralReasonResponse(val data: Any?, val errors: ArrayList<String>?)
