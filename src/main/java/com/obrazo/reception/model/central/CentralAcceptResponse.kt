/*
 * Holds untyped data and nullable error strings, fixed at construction.
 */
package com.obrazo.reception.model.central

class CentralAcceptResponse(val data : Any?, val errors : ArrayList<String>?) {
    
}
