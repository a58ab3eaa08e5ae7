package com.obrazo.reception.model.central

import com.obrazo.reception.model.centralimport.CentralError

/**
 * Same token payload as the refresh response; errors is a list of code/detail objects.
 */
class CentralRenewalTokenResponse(var data: CentralRenewalTokenData? = null, var errors: ArrayList<CentralError>? = null) {

}
//{
//	"data": {
//		"AuthorizationToken": "xxxxxx",
//		"RefreshToken": "xxxxxx",
//		"Expiration": "xxxxxx",
//		"Expiration_refresh_token": "xxxxxx"
//	},
//	"errors": [
//		{
//			"Code": "xxxxxx",
//			"Detail": "xxxxxx"
//		}
//	]
//}
