/*
 * Contact entry read from capitalised JSON keys, holding a name, relation, three telephone numbers
 * and an email, all nullable.
 */
package com.obrazo.reception.model.central

import com.google.gson.annotations.SerializedName

class CentralResource(@SerializedName("Name")val name:String?, @SerializedName("Relation")val relation:String?, @SerializedName("Telephone1")val telephone1:String?, @SerializedName("Telephone2")val telephone2:String?, @SerializedName("Telephone3")val telephone3:String?, @SerializedName("Email")val email:String?) {

}
