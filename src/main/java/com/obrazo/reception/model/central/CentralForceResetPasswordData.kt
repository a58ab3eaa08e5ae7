package com.obrazo.reception.model.central

import com.google.gson.annotations.SerializedName

/**
 * Gson keys are case-sensitive, so lowercase passwordConstraints and capitalised
 * PasswordResetToken must match the server's names exactly.
 */
data class CentralForceResetPasswordData (

	@SerializedName("passwordConstraints") val passwordConstraints : PasswordConstraints,
	@SerializedName("PasswordResetToken") val passwordResetToken : String
)
//"passwordConstraints": {
//				"MinLength": 4,
//				"MaxLength": 10,
//				"NumberOfCharacterClassesRequired": 3,
//				"CharacterClasses": [
//					"Lowercase",
//					"Uppercase",
//					"Digit",
//					"Symbol"
//				],
//				"ExcludePasswordOldReuseRestrictAttemptsFiftiethricter": 3,
//				"MaxPasswordOldReuseRestrict": 3
//			},
//			"PasswordResetToken": "xxxxxx"
