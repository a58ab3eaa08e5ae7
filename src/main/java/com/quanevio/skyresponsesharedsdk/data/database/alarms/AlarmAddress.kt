package com.quanevio.skyresponsesharedsdk.data.database.alarms

import unnamed.SdkAlarmAddress

// Extension function to convert database addresses to SDK model
fun AlarmAddress.toModel(): SdkAlarmAddress {
    // Copies all fifteen fields by name with no defaults or checks, so nulls stay null. A new
    // AlarmAddress field is not carried over unless it is added here.
    return SdkAlarmAddress(
        id = this.id,
        order = this.order,
        description = this.description,
        streetAddress = this.streetAddress,
        postalCode = this.postalCode,
        city = this.city,
        country = this.country,
        doorCode = this.doorCode,
        alarmCode = this.alarmCode,
        apartmentNumber = this.apartmentNumber,
        telephone1 = this.telephone1,
        telephone2 = this.telephone2,
        telephone3 = this.telephone3,
        customerSpecific1 = this.customerSpecific1,
        customerSpecific2 = this.customerSpecific2
    )
}
