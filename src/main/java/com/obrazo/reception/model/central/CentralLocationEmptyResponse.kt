/*
 * Envelope with an untyped data value and a list of error strings.
 */
package com.obrazo.reception.model.central

class CentralLocationEmptyResponse(val data: Any?, val errors: ArrayList<String>?)
//{
//    "data": null,
//    "errors": []
//}
