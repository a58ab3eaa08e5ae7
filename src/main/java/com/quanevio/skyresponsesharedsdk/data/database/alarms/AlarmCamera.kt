/*
 * Keeps one alarm camera as a Realm embedded object and copies every field unchanged into the SDK
 * model SdkAlarmCamera through the internal toModel.
 */
package com.quanevio.skyresponsesharedsdk.data.database.alarms

import com.quanevio.skyresponsesharedsdk.data.model.dataModels.SdkAlarmCamera
import io.realm.kotlin.types.EmbeddedRealmObject

internal fun AlarmCamera.toModel(): SdkAlarmCamera{
    return SdkAlarmCamera(
        id = this.id,
        title = this.title,
        viewingPermitted = this.viewingPermitted,
        viewingWindowLong = this.viewingWindowLong,
        viewingWindowLongEnd = this.viewingWindowLongEnd,
        viewingWindowShortPeriod = this.viewingWindowShortPeriod
    )
}

class AlarmCamera :  EmbeddedRealmObject{
    var id:Int? = null
    var title: String? = null
    /**
     * Both viewing flags start as false rather than null, so a camera saved without them reads
     * back as not permitted.
     */
    var viewingPermitted: Boolean? = false
    var viewingWindowLong : Boolean? = false
    var viewingWindowShortPeriod:Int? = null
    var viewingWindowLongEnd:String? = null
}
