package com.obrazo.reception.model.central

import com.obrazo.reception.model.centralimport.CentralError

/**
 * Missing data or errors stays null, not an empty list; check before iterating.
 */
class CentralMenuResponse (var data: ArrayList<CentralMenuItem>? = null, var errors: ArrayList<CentralError>? = null) {

}
//{
//	"data": [
//		{
//			"Title": "xxxxxx",
//			"AndroidApp": "xxxxxx",
//			"IosApp": "xxxxxx",
//			"InternalUrl": "xxxxxx",
//			"ExternalUrl": "xxxxxx",
//			"Order": 1
//		}
//	],
//	"errors": [
//		{
//			"Code": "xxxxxx",
//			"Detail": "xxxxxx"
//		}
//	]
//}
