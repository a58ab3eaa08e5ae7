/*
 * Envelope with untyped data and a nullable list of error strings.
 */
package com.obrazo.reception.model.central

class CentralRegisterCallResponse(val data: Any?, val errors: ArrayList<String>?)
//{
//	"data":"CentralEF-12024584",
//	"errors":null
//}
