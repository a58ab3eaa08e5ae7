/*
 * Turns an alarm user's profile from its JSON form into a Realm database object.
 * SdkAlarmUserDetails is the wire model: kotlinx.serialization matches each PascalCase JSON key to
 * a camelCase property, and nested customer, address, contact and sharing records use their own
 * Sdk types. The toRealmObject extension builds a new AlarmUserDetails, copying scalar fields as
 * they are and converting each nested record through that record's own toRealmObject. Data moves
 * in one direction: decoded JSON fills this class, and the conversion then produces the Realm
 * entity.
 */
package com.quanevio.skyresponsesharedsdk.data.model.dataModels

import java.util.ArrayList
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import com.quanevio.skyresponsesharedsdk.data.database.alarms.AlarmAddress
import com.quanevio.skyresponsesharedsdk.data.database.alarms.AlarmContact
import com.quanevio.skyresponsesharedsdk.data.database.alarms.AlarmUserDetails
import com.quanevio.skyresponsesharedsdk.data.database.alarms.ShareAlarmWithObject
import io.realm.kotlin.ext.realmListOf

/**
 * Every property is nullable and defaults to null, so a JSON object that omits a key still
 * decodes, with that property left null. The SerialName strings, not the Kotlin names, are the
 * keys the serializer reads and writes, so they must match the JSON spelling and capitalisation
 * exactly.
 */
@Serializable
data class SdkAlarmUserDetails (

  @SerialName("UserId") var userId: Int? = null,
  @SerialName("ExternalId") var externalId: String? = null,
  @SerialName("EmergencyCenterId") var emergencyCenterId: Int? = null,
  @SerialName("TelephoneNumber") var telephoneNumber: String? = null,
  @SerialName("Name") var name: String? = null,
  @SerialName("Email") var email: String? = null,
  @SerialName("Pin") var pin: String? = null,
  @SerialName("AlarmType") var alarmType: Int? = null,
  @SerialName("RegistrationTime") var registrationTime: String? = null,
  @SerialName("Active") var active: Boolean? = null,
  @SerialName("Deleted") var deleted: Boolean? = null,
  @SerialName("ExchangeTelephoneNumber") var exchangeTelephoneNumber: String? = null,
  @SerialName("ClientVersion") var clientVersion: String? = null,
  @SerialName("Manufacturer") var manufacturer: String? = null,
  @SerialName("Model") var model: String? = null,
  @SerialName("Firmware") var firmware: String? = null,
  @SerialName("PositioningEnabled") var positioningEnabled: Boolean? = null,
  @SerialName("DateOfBirth") var dateOfBirth: String? = null,
  @SerialName("Gender") var gender: Int? = null,
  @SerialName("Title") var title: String? = null,
  @SerialName("FirstLanguage") var firstLanguage: String? = null,
  @SerialName("SecondLanguage") var secondLanguage: String? = null,
  @SerialName("ThirdLanguage") var thirdLanguage: String? = null,
  @SerialName("Profession") var profession: String? = null,
  @SerialName("CitizenShip") var citizenShip: String? = null,
  @SerialName("Height") var height: Int? = null,
  @SerialName("NationalIdNumber") var nationalIdNumber: String? = null,
  @SerialName("Weight") var weight: Int? = null,
  @SerialName("HairColour") var hairColour: Int? = null,
  @SerialName("EyeColour") var eyeColour: Int? = null,
  @SerialName("ContactsUsesUserPin") var contactsUsesUserPin: Boolean? = null,
  @SerialName("AlarmHandling") var alarmHandling: String? = null,
  @SerialName("AlarmAction") var alarmAction: String? = null,
  @SerialName("AlarmActionModifiedBy") var alarmActionModifiedBy: String? = null,
  @SerialName("AlarmActionModifiedAt") var alarmActionModifiedAt: String? = null,
  @SerialName("ThreatPin") var threatPin: String? = null,
  @SerialName("AlarmResponseAction") var alarmResponseAction: Int? = null,
  @SerialName("AlarmRecallAction") var alarmRecallAction: Int? = null,
  @SerialName("ThreatAssessment") var threatAssessment: String? = null,
  @SerialName("ReportedToPolice") var reportedToPolice: Boolean? = null,
  @SerialName("PoliceInvestigationNumber") var policeInvestigationNumber: String? = null,
  @SerialName("CompanyToUseForResponse") var companyToUseForResponse: String? = null,
  @SerialName("ContractNumber") var contractNumber: String? = null,
  @SerialName("TransmitterCode") var transmitterCode: String? = null,
  @SerialName("KeyPlacement") var keyPlacement: String? = null,
  @SerialName("Insurance") var insurance: String? = null,
  @SerialName("Image") var image: String? = null,
  @SerialName("ImageThumb") var imageThumb: String? = null,
  @SerialName("ShareAlarmWith") var shareAlarmWith: String? = null,
  @SerialName("ShareAlarmWithObjects") var shareAlarmWithObjects: ArrayList<SdkShareAlarmWithObject>? = null,
  @SerialName("SupportingAids") var supportingAids: String? = null,
  @SerialName("Medication") var medication: String? = null,
  @SerialName("MedicalCondition") var medicalCondition: String? = null,
  @SerialName("CarePlan") var carePlan: String? = null,
  @SerialName("ProtectedIdentidy") var protectedIdentidy: Boolean? = null,
  @SerialName("MaritalStatus") var maritalStatus: String? = null,
  @SerialName("ResponseCenterCommentAllowUpdate") var responseCenterCommentAllowUpdate: Boolean? = null,
  @SerialName("ResponseCenterCommentTimestamp") var responseCenterCommentTimestamp: String? = null,
  @SerialName("ResponseCenterComment") var responseCenterComment: String? = null,
  @SerialName("AdditionalInfo") var additionalInfo: String? = null,
  @SerialName("Color") var color: String? = null,
  @SerialName("DateOfDeath") var dateOfDeath: String? = null,
  @SerialName("DebtorNumber") var debtorNumber: String? = null,
  @SerialName("PersonalOther") var personalOther: String? = null,
  @SerialName("ReferalNotes") var referalNotes: String? = null,
  @SerialName("GeneralNotes") var generalNotes: String? = null,
  @SerialName("Customer") var customer: SdkCustomer? = null,
  @SerialName("Addresses") var addresses: ArrayList<SdkAlarmAddress>? = null,
  @SerialName("Contacts") var contacts: ArrayList<SdkAlarmContact>? = null

)

/**
 * Each call builds a fresh AlarmUserDetails from its constructor and returns it unmanaged; this
 * function does not write to any Realm, so a caller must copy the result into one to persist it.
 */
fun SdkAlarmUserDetails.toRealmObject(): AlarmUserDetails{
    // Inside apply, plain this is the new AlarmUserDetails and this@toRealmObject is the
    // SdkAlarmUserDetails receiver. Both types use the same property names, so without the label
    // each right-hand side would resolve to the Realm object and assign every field to itself,
    // leaving it at its defaults.
    return AlarmUserDetails().apply {
        // Scalar fields are copied one-for-one with no validation or conversion, so a null from
        // the JSON stays null in the stored object. A property added to both classes needs its own
        // line here, or it is left unset.
        this.userId = this@toRealmObject.userId
        this.externalId = this@toRealmObject.externalId
        this.emergencyCenterId = this@toRealmObject.emergencyCenterId
        this.telephoneNumber = this@toRealmObject.telephoneNumber
        this.name = this@toRealmObject.name
        this.email = this@toRealmObject.email
        this.pin = this@toRealmObject.pin
        this.alarmType = this@toRealmObject.alarmType
        this.registrationTime = this@toRealmObject.registrationTime
        // Flags such as active and deleted stay nullable, so the stored record can hold true,
        // false or null, and readers must handle null separately from false.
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
        // The shareAlarmWith string and the shareAlarmWithObjects list on the next line are copied
        // independently, and nothing here checks that they agree.
        this.shareAlarmWith = this@toRealmObject.shareAlarmWith
        // Each nested list is converted in three steps. Each Sdk element is mapped through its own
        // toRealmObject, the resulting list is spread into realmListOf, and a null source becomes
        // an empty realmListOf. The target property is therefore never assigned null.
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
        // A missing customer stays null rather than becoming an empty object, so readers of
        // customer on AlarmUserDetails must handle null.
        this.customer = this@toRealmObject.customer?.toRealmObject()
        // For example, two decoded addresses map to a List of two AlarmAddress objects, become an
        // Array of two, and are spread into a RealmList of size two. A null addresses field and an
        // empty one both end as an empty RealmList, so after conversion the two cases cannot be
        // told apart.
        this.addresses = this@toRealmObject.addresses?.map{ it.toRealmObject() }?.let { realmListOf(*it.toTypedArray()) } ?: realmListOf<AlarmAddress>()
        // Contacts follow the same null-to-empty rule, so a profile with no Contacts key is stored
        // with an empty contact list, not a null one.
        this.contacts = this@toRealmObject.contacts?.map { it.toRealmObject() }?.let { realmListOf(*it.toTypedArray()) } ?: realmListOf<AlarmContact>()
    }
}
