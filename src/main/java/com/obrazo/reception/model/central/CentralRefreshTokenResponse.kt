/*
 * Envelope whose data carries a CentralTokenResponse, while errors come back as a list of
 * CentralError objects rather than plain strings.
 */
package com.obrazo.reception.model.central

import com.obrazo.reception.model.centralimport.CentralError

class CentralRefreshTokenResponse(val data: CentralTokenResponse?, val errors: ArrayList<CentralError>?)
//{
//	"data":{
//		"AuthorizationToken":"xxxxxxxxx=",
//		"RefreshToken":"xxxxxxxxx",
//		"Expiration":"2022-03-29T13:59:24.5558078+02:00",
//		"Expiration_refresh_token":"2022-03-31T11:30:50.8083408+02:00"
//	},
//	"errors":null
//}
