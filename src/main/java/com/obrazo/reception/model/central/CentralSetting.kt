/*
 * One setting entry with key, default value and modify and visible flags. Expose takes effect only
 * when Gson excludes unannotated fields.
 */
package com.obrazo.reception.model.central

import com.google.gson.annotations.Expose

class CentralSetting {
    @Expose
    var defaultvalue: String? = null

    @Expose
    var key: String? = null

    @Expose
    var modify: Boolean = false

    @Expose
    var visible: Boolean = false
}
