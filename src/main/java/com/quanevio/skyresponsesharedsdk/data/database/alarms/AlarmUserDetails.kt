/*
 * Stores the details of an alarm's user as an embedded Realm object and converts them into the
 * SDK-facing SdkAlarmUserDetails. Scalar fields are copied unchanged. The nested Realm lists and
 * the optional customer are each converted through their own toModel extensions. Every scalar
 * field is nullable and defaults to null, so a freshly created instance maps to a model whose
 * scalar values are null and whose lists are empty.
 */
package com.quanevio.skyresponsesharedsdk.data.database.alarms

import com.quanevio.skyresponsesharedsdk.data.model.dataModels.SdkAlarmUserDetails
import io.realm.kotlin.ext.realmListOf
import io.realm.kotlin.types.EmbeddedRealmObject
import io.realm.kotlin.types.RealmList

/**
 * Arguments are passed by position, so their order must match the SdkAlarmUserDetails constructor
 * parameter order exactly. Adding, removing or reordering a field here without the same change
 * there shifts values into the wrong parameters; swapping name and email, both String?, would
 * still compile. Each RealmList is copied element by element into a new ArrayList, so the model
 * never holds the Realm list itself, and an empty list yields an empty ArrayList.
 */
internal fun AlarmUserDetails.toModel() =
    SdkAlarmUserDetails(
        userId,
        externalId,
        emergencyCenterId,
        telephoneNumber,
        name,
        email,
        pin,
        alarmType,
        registrationTime,
        active,
        deleted,
        exchangeTelephoneNumber,
        clientVersion,
        manufacturer,
        model,
        firmware,
        positioningEnabled,
        dateOfBirth,
        gender,
        title,
        firstLanguage,
        secondLanguage,
        thirdLanguage,
        profession,
        citizenShip,
        height,
        nationalIdNumber,
        weight,
        hairColour,
        eyeColour,
        contactsUsesUserPin,
        alarmHandling,
        alarmAction,
        alarmActionModifiedBy,
        alarmActionModifiedAt,
        threatPin,
        alarmResponseAction,
        alarmRecallAction,
        threatAssessment,
        reportedToPolice,
        policeInvestigationNumber,
        companyToUseForResponse,
        contractNumber,
        transmitterCode,
        keyPlacement,
        insurance,
        image,
        imageThumb,
        shareAlarmWith,
        shareAlarmWithObjects.map { it.toModel() }.toCollection(ArrayList()),
        supportingAids,
        medication,
        medicalCondition,
        carePlan,
        protectedIdentidy,
        maritalStatus,
        responseCenterCommentAllowUpdate,
        responseCenterCommentTimestamp,
        responseCenterComment,
        additionalInfo,
        color,
        dateOfDeath,
        debtorNumber,
        personalOther,
        referalNotes,
        generalNotes,
        customer?.toModel(),
        addresses.map { it.toModel() }.toCollection(ArrayList()),
        contacts.map { it.toModel() }.toCollection(ArrayList())
    )

/**
 * Embedded Realm object: stored only inside its parent alarm. Lists start empty rather than null.
 */
class AlarmUserDetails : EmbeddedRealmObject {
    // The Int? fields such as userId and emergencyCenterId stay null when unset rather than
    // defaulting to zero, and toModel passes that null through unchanged.
    var userId: Int? = null
    var externalId: String? = null
    var emergencyCenterId: Int? = null
    var telephoneNumber: String? = null
    var name: String? = null
    var email: String? = null
    var pin: String? = null
    var alarmType: Int? = null
    var registrationTime: String? = null
    var active: Boolean? = null
    var deleted: Boolean? = null
    var exchangeTelephoneNumber: String? = null
    var clientVersion: String? = null
    var manufacturer: String? = null
    var model: String? = null
    var firmware: String? = null
    var positioningEnabled: Boolean? = null
    var dateOfBirth: String? = null
    var gender: Int? = null
    var title: String? = null
    var firstLanguage: String? = null
    var secondLanguage: String? = null
    var thirdLanguage: String? = null
    var profession: String? = null
    var citizenShip: String? = null
    var height: Int? = null
    var nationalIdNumber: String? = null
    var weight: Int? = null
    var hairColour: Int? = null
    var eyeColour: Int? = null
    var contactsUsesUserPin: Boolean? = null
    var alarmHandling: String? = null
    var alarmAction: String? = null
    var alarmActionModifiedBy: String? = null
    var alarmActionModifiedAt: String? = null
    var threatPin: String? = null
    var alarmResponseAction: Int? = null
    var alarmRecallAction: Int? = null
    var threatAssessment: String? = null
    var reportedToPolice: Boolean? = null
    var policeInvestigationNumber: String? = null
    var companyToUseForResponse: String? = null
    var contractNumber: String? = null
    var transmitterCode: String? = null
    var keyPlacement: String? = null
    var insurance: String? = null
    var image: String? = null
    var imageThumb: String? = null
    var shareAlarmWith: String? = null
    // Kept alongside the shareAlarmWith string, and toModel maps both. Each ShareAlarmWithObject
    // is converted through its own toModel.
    var shareAlarmWithObjects: RealmList<ShareAlarmWithObject> = realmListOf()
    var supportingAids: String? = null
    var medication: String? = null
    var medicalCondition: String? = null
    var carePlan: String? = null
    var protectedIdentidy: Boolean? = null
    var maritalStatus: String? = null
    var responseCenterCommentAllowUpdate: Boolean? = null
    var responseCenterCommentTimestamp: String? = null
    var responseCenterComment: String? = null
    var additionalInfo: String? = null
    var color: String? = null
    var dateOfDeath: String? = null
    var debtorNumber: String? = null
    var personalOther: String? = null
    var referalNotes: String? = null
    var generalNotes: String? = null
    // Null when no customer is attached. toModel then passes null through via the safe call
    // instead of building an SdkCustomer.
    var customer: Customer? = null
    // addresses and contacts are mapped last, in this order, as the final two constructor
    // arguments.
    var addresses: RealmList<AlarmAddress> = realmListOf()
    var contacts: RealmList<AlarmContact> = realmListOf()
}
