/*
 * Pairs optional Central2faData with an optional list of CentralError entries.
 */
package com.obrazo.reception.model.central

import com.obrazo.reception.model.centralimport.CentralError

class Central2faResponse {
    var data: Central2faData? = null
    var errors: ArrayList<CentralError>? = null
}
