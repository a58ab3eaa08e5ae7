/*
 * Realm embedded object, stored only inside a parent object, holding an alarm's translation key
 * and two image URLs, all nullable.
 */
package com.quanevio.skyresponsesharedsdk.data.database.alarms

import io.realm.kotlin.types.EmbeddedRealmObject

class AdditionalInformation : EmbeddedRealmObject {
    var infoTranslationKey: String? = null
    var smallImageUrl: String? = null
    var imageUrl: String? = null
}
