package com.obrazo.reception.model.central

import com.obrazo.reception.model.centralimport.CentralError

/**
 * errors is null when the call succeeds; data is then a list of resources.
 */
class CentralResourcesResponse(val data: ArrayList<CentralResource>?, val errors: ArrayList<CentralError>?)
//{
//	"data":[
//		{
//			"Name":"xxxxxx",
//			"Relation":"Din Kusin :-)",
//			"Telephone1":"xxxxxx",
//			"Telephone2":"xxxxxx",
//			"Telephone3":"",
//			"Email":"xxxxxx"
//		}]
//	]
//	,
//	"errors":null
//}
