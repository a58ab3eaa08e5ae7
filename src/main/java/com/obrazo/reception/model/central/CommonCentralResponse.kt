/*
 * Generic envelope holding string data and a list of error strings.
 */
package com.obrazo.reception.model.central

import java.util.ArrayList

class CommonCentralResponse {
    var data: String? = null

    /**
     * Starts empty, so a freshly constructed instance has a non-null list.
     */
    var errors: ArrayList<String> = arrayListOf();
}
