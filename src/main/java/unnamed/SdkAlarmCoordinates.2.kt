package unnamed

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class SdkAlarmCoordinates(
    @SerialName("Latitude")
    var latitude: Double? = null,
    @SerialName("Longitude")
    var longitude: Double? = null,
    @SerialName("Height")
    var height: Double? = null,
    @SerialName("Speed")
    var speed: Double? = null,
    @SerialName("SpeedAccuracy")
    var speedAccuracy: Double? = null,
    @SerialName("HorizontalAccuracy")
    var horizontalAccuracy: Double? = null,
    @SerialName("VerticalAccuracy")
    var verticalAccuracy: Double? = null,
    @SerialName("TypeIdentifier")
    var typeIdentifier: Int? = null,
    @SerialName("ServerTime")
    var serverTime: String? = null,
    @SerialName("AlarmActive")
    var alarmActive: Boolean? = null,
    @SerialName("Method")
    var method: String? = null,
    @SerialName("Type")
    var type: String? = null,
)
