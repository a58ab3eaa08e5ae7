/*
 * Defines five fixed alarm categories as enum constants, with names kept exactly as written.
 */
package com.quanevio.skyresponsesharedsdk.data.model.dataModels

enum class SdkAlarmCategory{
    assigned,
    notResponded,
    myResponsibility,
    responded,
    deactivated
}
