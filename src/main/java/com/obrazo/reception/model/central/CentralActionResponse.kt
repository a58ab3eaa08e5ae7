/*
 * Same shape as CentralAcceptResponse: untyped data plus nullable error strings.
 */
package com.obrazo.reception.model.central

class CentralActionResponse(val data : Any?, val errors: ArrayList<String>?) {

}
