package unnamed

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class SdkAlarmHistory(
	@SerialName("AlarmId")
	var alarmId: String? = null,
	@SerialName("UserId")
	var userId: Int? = null,
	@SerialName("Name")
	var name: String? = null,
	@SerialName("Active")
	var active: Boolean? = null,
	@SerialName("ServerAlarmTime")
	var serverAlarmTime: String? = null,
	@SerialName("AlarmText")
	var alarmText: String? = null,
	@SerialName("IconRef")
	var iconRef: Int? = null,
	@SerialName("IconRefFallback")
	var iconRefFallback: Int? = null,
	@SerialName("RespondentId")
	var respondentId: String? = null,
	@SerialName("RespondentOwn")
	var respondentOwn: Boolean? = null,
	@SerialName("RespondentInitials")
	var respondentInitials: String? = null,
	@SerialName("RespondentGroup")
	var respondentGroup: String? = null,
	@SerialName("Template")
	var template: String? = null,
	@SerialName("Logs")
	var logs: ArrayList<SdkAlarmLog>? = null
)
