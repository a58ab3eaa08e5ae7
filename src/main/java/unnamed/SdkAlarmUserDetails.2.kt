package unnamed

import com.quanevio.skyresponsesharedsdk.data.database.alarms.AlarmAddress
import com.quanevio.skyresponsesharedsdk.data.database.alarms.AlarmContact
import com.quanevio.skyresponsesharedsdk.data.database.alarms.AlarmUserDetails
import com.quanevio.skyresponsesharedsdk.data.database.alarms.ShareAlarmWithObject

import io.realm.kotlin.ext.realmListOf

/**
 * Builds a new AlarmUserDetails from this SDK model, field by field. Nothing here writes it to a
 * realm, so the caller decides when and where it is stored. Each call yields a separate instance.
 */
fun SdkAlarmUserDetails.toRealmObject(): AlarmUserDetails{
    return AlarmUserDetails().apply {
        this.userId = this@toRealmObject.userId
        this.externalId = this@toRealmObject.externalId
        this.emergencyCenterId = this@toRealmObject.emergencyCenterId
        this.telephoneNumber = this@toRealmObject.telephoneNumber
        this.name = this@toRealmObject.name
        this.email = this@toRealmObject.email
        this.pin = this@toRealmObject.pin
        this.alarmType = this@toRealmObject.alarmType
        this.registrationTime = this@toRealmObject.registrationTime
        this.active = this@toRealmObject.active
        this.deleted = this@toRealmObject.deleted
        this.exchangeTelephoneNumber = this@toRealmObject.exchangeTelephoneNumber
        this.clientVersion = this@toRealmObject.clientVersion
        this.manufacturer = this@toRealmObject.manufacturer
        this.model = this@toRealmObject.model
        this.firmware = this@toRealmObject.firmware
        this.positioningEnabled = this@toRealmObject.positioningEnabled
        this.dateOfBirth = this@toRealmObject.dateOfBirth
        this.gender = this@toRealmObject.gender
        this.title = this@toRealmObject.title
        this.firstLanguage = this@toRealmObject.firstLanguage
        this.secondLanguage = this@toRealmObject.secondLanguage
        this.thirdLanguage = this@toRealmObject.thirdLanguage
        this.profession = this@toRealmObject.profession
        this.citizenShip = this@toRealmObject.citizenShip
        this.height = this@toRealmObject.height
        this.nationalIdNumber = this@toRealmObject.nationalIdNumber
        this.weight = this@toRealmObject.weight
        this.hairColour = this@toRealmObject.hairColour
        this.eyeColour = this@toRealmObject.eyeColour
        this.contactsUsesUserPin = this@toRealmObject.contactsUsesUserPin
        this.alarmHandling = this@toRealmObject.alarmHandling
        this.alarmAction = this@toRealmObject.alarmAction
        this.alarmActionModifiedBy = this@toRealmObject.alarmActionModifiedBy
        this.alarmActionModifiedAt = this@toRealmObject.alarmActionModifiedAt
        this.threatPin = this@toRealmObject.threatPin
        this.alarmResponseAction = this@toRealmObject.alarmResponseAction
        this.alarmRecallAction = this@toRealmObject.alarmRecallAction
        this.threatAssessment = this@toRealmObject.threatAssessment
        this.reportedToPolice = this@toRealmObject.reportedToPolice
        this.policeInvestigationNumber = this@toRealmObject.policeInvestigationNumber
        this.companyToUseForResponse = this@toRealmObject.companyToUseForResponse
        this.contractNumber = this@toRealmObject.contractNumber
        this.transmitterCode = this@toRealmObject.transmitterCode
        this.keyPlacement = this@toRealmObject.keyPlacement
        this.insurance = this@toRealmObject.insurance
        this.image = this@toRealmObject.image
        this.imageThumb = this@toRealmObject.imageThumb
        this.shareAlarmWith = this@toRealmObject.shareAlarmWith
        // A null list becomes an empty realm list rather than null, so readers of
        // shareAlarmWithObjects never have to handle null. Each element goes through its own
        // toRealmObject, and the order is kept.
        this.shareAlarmWithObjects = this@toRealmObject.shareAlarmWithObjects?.map{ it.toRealmObject() }?.let { realmListOf(*it.toTypedArray()) } ?: realmListOf<ShareAlarmWithObject>()
        this.supportingAids = this@toRealmObject.supportingAids
        this.medication = this@toRealmObject.medication
        this.medicalCondition = this@toRealmObject.medicalCondition
        this.carePlan = this@toRealmObject.carePlan
        this.protectedIdentidy = this@toRealmObject.protectedIdentidy
        this.maritalStatus = this@toRealmObject.maritalStatus
        this.responseCenterCommentAllowUpdate = this@toRealmObject.responseCenterCommentAllowUpdate
        this.responseCenterCommentTimestamp = this@toRealmObject.responseCenterCommentTimestamp
        this.responseCenterComment = this@toRealmObject.responseCenterComment
        this.additionalInfo = this@toRealmObject.additionalInfo
        this.color = this@toRealmObject.color
        this.dateOfDeath = this@toRealmObject.dateOfDeath
        this.debtorNumber = this@toRealmObject.debtorNumber
        this.personalOther = this@toRealmObject.personalOther
        this.referalNotes = this@toRealmObject.referalNotes
        this.generalNotes = this@toRealmObject.generalNotes
        // Unlike the list fields, a missing customer stays null, so readers of customer must still
        // check for null.
        this.customer = this@toRealmObject.customer?.toRealmObject()
        // Same rule as shareAlarmWithObjects: null becomes empty, element order is kept, and each
        // address is converted on its own.
        this.addresses = this@toRealmObject.addresses?.map{ it.toRealmObject() }?.let { realmListOf(*it.toTypedArray()) } ?: realmListOf<AlarmAddress>()
        // Same null-to-empty rule for contacts. Each contact's own toRealmObject does the element
        // conversion.
        this.contacts = this@toRealmObject.contacts?.map { it.toRealmObject() }?.let { realmListOf(*it.toTypedArray()) } ?: realmListOf<AlarmContact>()
    }
}
