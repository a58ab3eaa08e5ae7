package com.quanevio.skyresponsesharedsdk.data.database.alarms

import com.quanevio.skyresponsesharedsdk.data.model.dataModels.SdkAlarmAttachments

/**
 * Null entries in videos, realarms and images become empty strings rather than being dropped, so
 * each list keeps its size and positions; every list is rebuilt as a fresh ArrayList.
 */
internal fun AlarmAttachments.toModel(): SdkAlarmAttachments {
    return SdkAlarmAttachments(
        latest = this.latest,
        coordinates = this.coordinates.map { it.toModel() }.toCollection(ArrayList()),
        locations = this.locations.map { it.toModel() }.toCollection(ArrayList()),
        videos = this.videos.map { it ?: "" }.toCollection(ArrayList()),
        realarms = this.realarms.map { it ?: "" }.toCollection(ArrayList()),
        images = this.images.map { it ?: "" }.toCollection(ArrayList()),
        links = this.links.map { it.toModel() }.toCollection(ArrayList()),
        logs = this.logs.map { it.toModel() }.toCollection(ArrayList())
    )
}
