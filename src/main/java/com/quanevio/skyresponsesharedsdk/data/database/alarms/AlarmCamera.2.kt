package com.quanevio.skyresponsesharedsdk.data.database.alarms

import io.realm.kotlin.types.EmbeddedRealmObject

/**
 * Embedded Realm object: it lives only inside a parent object and has no primary key.
 */
class AlarmCamera :  EmbeddedRealmObject{
    var id:Int? = null
    var title: String? = null
    var viewingPermitted: Boolean? = false
    var viewingWindowLong : Boolean? = false
    var viewingWindowShortPeriod:Int? = null
    var viewingWindowLongEnd:String? = null
}
