package unnamed

import com.quanevio.skyresponsesharedsdk.data.model.dataModels.SdkAlarmCamera
import com.quanevio.skyresponsesharedsdk.data.model.dataModels.SdkAlarmCommand
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Each field's SerialName pins its PascalCase JSON key, so Kotlin properties can be renamed but
 * the SerialName strings must not change. Every field is nullable with a null default, so a
 * payload that omits any key, or sends an explicit null, still decodes and leaves that field null.
 * Callers must treat null as unknown rather than false or empty. The class-level SerialName keeps
 * the serial name fixed even if the class is renamed.
 */
@Serializable
@SerialName("SdkAlarmDynamicDetails")
data class SdkAlarmDynamicDetails(

    @SerialName("Active")
    var active: Boolean? = null,

    @SerialName("DeactivatedAlarmTime")
    var deactivatedAlarmTime: String? = null,

    @SerialName("NotifyAfter")
    var notifyAfter: String? = null,

    @SerialName("RespondentId")
    var respondentId: String? = null,

    @SerialName("RespondentOwn")
    var respondentOwn: Boolean? = null,

    @SerialName("RespondentInitials")
    var respondentInitials: String? = null,

    @SerialName("RespondentName")
    var respondentName: String? = null,

    @SerialName("RespondentGroup")
    var respondentGroup: String? = null,

    @SerialName("PossibleReasons")
    var possibleReasons: ArrayList<String>? = null,

    @SerialName("RequireReason")
    var requireReason: Boolean? = null,

    @SerialName("ReasonAllowed")
    var reasonAllowed: Boolean? = null,

    @SerialName("ActionAllowed")
    var actionAllowed: Boolean? = null,

    @SerialName("ReasonFreeText")
    var reasonFreeText: Boolean? = null,

    @SerialName("PossibleActions")
    var possibleActions: ArrayList<String>? = null,

    @SerialName("ActionFreeText")
    var actionFreeText: Boolean? = null,

    @SerialName("ClearAllowed")
    var clearAllowed: Boolean? = null,

    @SerialName("SetNotifyAllowed")
    var setNotifyAllowed: Boolean? = null,

    @SerialName("LastLocation")
    var lastLocation: String? = null,

    @SerialName("Presence")
    var presence: Boolean? = null,

    @SerialName("CallType")
    var callType: String? = null,

    @SerialName("CallConnected")
    var callConnected: Boolean? = null,

    @SerialName("CallOnHold")
    var callOnHold: Boolean? = null,

    @SerialName("CallbackTelephoneNumber")
    var callbackTelephoneNumber: String? = null,

    @SerialName("Cameras")
    var cameras: ArrayList<SdkAlarmCamera>? = null,

    @SerialName("Commands")
    var commands: ArrayList<SdkAlarmCommand>? = null,

    @SerialName("Linked")
    var linked: SdkAlarmLinked? = null,

    @SerialName("ProductMeasurements")
    var productMeasurements: ArrayList<String>? = null,

    @SerialName("TaskPlanningTypes")
    var taskPlanningTypes: ArrayList<String>? = null

)
