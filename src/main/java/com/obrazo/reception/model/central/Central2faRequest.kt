/*
 * Carries an auth code and remember-me flag in private fields.
 */
package com.obrazo.reception.model.central

class Central2faRequest(private val authCode: String,private val rememberMe: Boolean) {

}
