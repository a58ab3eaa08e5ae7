/*
 * Request body pairing a password reset token with the new password, both required and non-null.
 */
package com.obrazo.reception.model.central

import com.google.gson.annotations.SerializedName

data class CentralResetPasswordRequest (
	@SerializedName("PasswordResetToken") val passwordResetToken : String,
	@SerializedName("Password") val password : String
)
//"PasswordResetToken": "xxxxxx",
//	"Password": "xxxxxx"
