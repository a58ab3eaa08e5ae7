/*
 * Converts SdkBaseWidget to and from a JSON object with the keys widgetName and visibility, plus
 * an optional settings key, and works only with the JSON format. serialize writes the enum names
 * and encodes the settings with the serializer of their concrete class. deserialize reads the name
 * string, maps names it does not know to Other, and uses that same string to choose the settings
 * serializer. The two methods must agree on key names and name strings, because each one reads
 * what the other writes.
 */
package com.quanevio.skyresponsesharedsdk.data.model.dataModels

import kotlinx.serialization.KSerializer
import kotlinx.serialization.SerializationException
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.json.JsonDecoder
import kotlinx.serialization.json.JsonEncoder
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.put

object SdkBaseWidgetSerializer : KSerializer<SdkBaseWidget> {
    override val descriptor: SerialDescriptor =
        PrimitiveSerialDescriptor("SdkBaseWidget", PrimitiveKind.STRING)

    override fun serialize(encoder: Encoder, value: SdkBaseWidget) {
        // The Json instance is needed to build a JsonElement, so any other format is rejected here
        // with SerializationException.
        val jsonEncoder = encoder as? JsonEncoder
            ?: throw SerializationException("This class can be saved only by JSON")
        val json = jsonEncoder.json
        // The same shape that deserialize reads: the names, and the settings in their own class's
        // form.
        val jsonElement = buildJsonObject {
            put("widgetName", value.widgetName.name)
            put("visibility", value.visibility.name)
            // Settings survive a round trip only when their class matches the widget name, because
            // deserialize picks the serializer by name. For example, an Other widget's settings
            // are written here but dropped on read.
            when (val settings = value.settings) {
                is SdkWidgetSettings.AlarmActionSectionSettings -> put("settings", json.encodeToJsonElement(
                    SdkWidgetSettings.AlarmActionSectionSettings.serializer(), settings))
                is SdkWidgetSettings.UserInfoSectionSettings -> put("settings", json.encodeToJsonElement(
                    SdkWidgetSettings.UserInfoSectionSettings.serializer(), settings))
                is SdkWidgetSettings.AdditionalUserInfoSectionSettings -> put("settings", json.encodeToJsonElement(
                    SdkWidgetSettings.AdditionalUserInfoSectionSettings.serializer(), settings))
                // With no settings there is no settings key, and deserialize reads that back as
                // null.
                null -> {}
            }
        }
        jsonEncoder.encodeJsonElement(jsonElement)
    }

    override fun deserialize(decoder: Decoder): SdkBaseWidget {
        // A non-JSON decoder gets IllegalStateException, which is a different exception type from
        // the one serialize throws.
        val jsonDecoder = decoder as? JsonDecoder
            ?: throw IllegalStateException("This class can be loaded only by JSON")

        // This throws if the top-level element is not a JSON object.
        val jsonObject = jsonDecoder.decodeJsonElement().jsonObject

        // A missing widgetName key gives null here, which maps to Other and also skips the
        // settings.
        val widgetNameStr = jsonObject["widgetName"]?.jsonPrimitive?.content
        val settingsJson = jsonObject["settings"]

        val widgetName = when (widgetNameStr) {
            "AlarmActionSection" -> SdkWidgetType.AlarmActionSection
            "UserInfoSection" -> SdkWidgetType.UserInfoSection
            "AdditionalUserInfoSection" -> SdkWidgetType.AdditionalUserInfoSection
            else -> SdkWidgetType.Other
        }

        // Only a missing key falls back to DefaultClose.
        val visibilityStr =
            jsonObject["visibility"]?.jsonPrimitive?.content ?: "DefaultClose"
        // valueOf throws IllegalArgumentException for a name that SdkWidgetVisibility does not
        // have, so a present but unknown value is not defaulted.
        val visibility = SdkWidgetVisibility.valueOf(visibilityStr)

        // The settings type is chosen by the widget name; unknown widgets get no settings
        val settings: SdkWidgetSettings? = if (settingsJson != null && widgetNameStr != null) {
            // Errors from decoding the settings propagate. For example, widgetName "Foo" together
            // with a settings object yields Other with null settings, and the object is ignored.
            when (widgetNameStr) {
                "AlarmActionSection" -> jsonDecoder.json.decodeFromJsonElement(
                    SdkWidgetSettings.AlarmActionSectionSettings.serializer(),
                    settingsJson
                )

                "UserInfoSection" -> jsonDecoder.json.decodeFromJsonElement(
                    SdkWidgetSettings.UserInfoSectionSettings.serializer(), settingsJson
                )

                "AdditionalUserInfoSection" -> jsonDecoder.json.decodeFromJsonElement(
                    SdkWidgetSettings.AdditionalUserInfoSectionSettings.serializer(),
                    settingsJson
                )

                else -> null
            }
        } else null

        // Only the visibility and widgetName keys have to be present to decode successfully, and
        // other keys are ignored.
        return SdkBaseWidget(widgetName, visibility, settings)
    }
}
