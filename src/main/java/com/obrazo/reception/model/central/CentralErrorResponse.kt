package com.obrazo.reception.model.central

/**
 * Error envelope where errors is a list of plain code strings.
 */
class CentralErrorResponse(val data: Any?, val errors: ArrayList<String>?)
//{
//    "data": null,
//    "errors": [
//    "invalid_grant"
//    ]
//}
