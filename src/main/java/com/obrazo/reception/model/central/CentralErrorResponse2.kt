package com.obrazo.reception.model.central

import com.obrazo.reception.model.centralimport.CentralError

/**
 * Same envelope, but each error carries a code and a detail message.
 */
class CentralErrorResponse2(val data: Any?, val errors: ArrayList<CentralError>?)
//{
//	"data":null,
//	"errors":[{
//			"Code":"Login",
//			"Detail":"Credentials are invalid. You have 4 attempt(s) remaining. After 5 attempts you will have to reset your password."
//		}
//	]
//}
