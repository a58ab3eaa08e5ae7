package com.quanevio.skyresponsesharedsdk.data.model.dataModels

import com.quanevio.skyresponsesharedsdk.data.database.alarms.AlarmAttachments

import io.realm.kotlin.ext.realmListOf

import unnamed.toRealmObject

fun SdkAlarmAttachments.toRealmObject(): AlarmAttachments {
    return AlarmAttachments().apply {
        // Inside apply, unqualified names refer to the new AlarmAttachments, so the label is
        // needed to read from the SDK source.
        latest = this@toRealmObject.latest
        // A null source list becomes an empty RealmList, so the stored object never holds a null
        // list.
        coordinates = realmListOf(*this@toRealmObject.coordinates?.map { it.toRealmObject() }?.toTypedArray() ?: emptyArray())
        locations = realmListOf(*this@toRealmObject.locations?.map { it.toRealmObject() }?.toTypedArray() ?: emptyArray())
        videos = realmListOf(*this@toRealmObject.videos?.toTypedArray() ?: emptyArray())
        realarms = realmListOf(*this@toRealmObject.realarms?.toTypedArray() ?: emptyArray())
        images = realmListOf(*this@toRealmObject.images?.toTypedArray() ?: emptyArray())
        links = realmListOf(*this@toRealmObject.links?.map { it.toRealmObject() }?.toTypedArray() ?: emptyArray())
        logs = realmListOf(*this@toRealmObject.logs?.map { it.toRealmObject() }?.toTypedArray() ?: emptyArray())
    }
}
