package unnamed

import com.quanevio.skyresponsesharedsdk.data.database.alarms.AlarmCoordinates

/**
 * Copies each field into a new AlarmCoordinates built by its constructor. A property not listed
 * here keeps its default.
 */
fun SdkAlarmCoordinates.toRealmObject(): AlarmCoordinates {
    val realmObject = AlarmCoordinates()
    with(realmObject) {
        latitude = this@toRealmObject.latitude
        longitude = this@toRealmObject.longitude
        height = this@toRealmObject.height
        speed = this@toRealmObject.speed
        speedAccuracy = this@toRealmObject.speedAccuracy
        horizontalAccuracy = this@toRealmObject.horizontalAccuracy
        verticalAccuracy = this@toRealmObject.verticalAccuracy
        typeIdentifier = this@toRealmObject.typeIdentifier
        serverTime = this@toRealmObject.serverTime
        alarmActive = this@toRealmObject.alarmActive
        method = this@toRealmObject.method
        type = this@toRealmObject.type
    }
    return realmObject
}
