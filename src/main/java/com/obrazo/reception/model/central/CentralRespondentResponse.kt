/*
 * Wraps one respondent with the errors returned beside it; both are nullable.
 */
package com.obrazo.reception.model.central

import com.obrazo.reception.model.centralimport.CentralError

import java.util.ArrayList

class CentralRespondentResponse(
    val data: CentralRespondent?,
    val errors: ArrayList<CentralError>?
)
