/*
 * Alarm is a Realm-persisted record keyed by alarmId, and its companion object gives Realm the
 * class name, kind, primary key, a factory and the full property schema. A new instance is
 * unmanaged and keeps its values in plain fields. Once Realm sets the object reference, the
 * notificationSent accessors read and write the stored row through RealmObjectHelper instead. A
 * write to that property runs in a fixed order: it checks the reference is valid, looks up the
 * property key, refuses primary-key updates, packs the value with a native allocator, writes it,
 * then frees the allocator.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.quanevio.skyresponsesharedsdk.data.database.alarms

import io.realm.kotlin.internal.RealmObjectCompanion
import io.realm.kotlin.internal.RealmObjectHelper
import io.realm.kotlin.internal.RealmObjectInternal
import io.realm.kotlin.internal.RealmObjectReference
import io.realm.kotlin.internal.interop.ClassInfo
import io.realm.kotlin.internal.interop.CollectionType
import io.realm.kotlin.internal.interop.JvmMemTrackingAllocator
import io.realm.kotlin.internal.interop.MemTrackingAllocator
import io.realm.kotlin.internal.interop.PropertyKey
import io.realm.kotlin.internal.interop.PropertyType
import io.realm.kotlin.internal.schema.ClassMetadata
import io.realm.kotlin.internal.schema.PropertyMetadata
import io.realm.kotlin.internal.schema.RealmClassImpl
import io.realm.kotlin.internal.schema.createPropertyInfo
import io.realm.kotlin.schema.RealmClassKind
import io.realm.kotlin.types.RealmObject
import kotlin.reflect.KClass
import kotlin.reflect.KMutableProperty1

/**
 * Persisted alarm entity; equality, hashing and text form all go through Realm helpers rather than
 * through the fields declared here.
 */
class Alarm : RealmObject, RealmObjectInternal {

    /**
     * A null reference marks the object as unmanaged; the notificationSent accessors branch on
     * exactly this value.
     */
    override var `io_realm_kotlin_objectReference`: RealmObjectReference<Alarm>? = null

    /**
     * Primary key of the class, as named both in the companion's primaryKey and in the schema's
     * ClassInfo.
     */
    var alarmId: String = ""

    /**
     * Nullable to match the schema entry for name, which is flagged nullable.
     */
    var name: String? = null

    /**
     * Declared in the schema as a non-nullable BOOL. The default false applies only until the
     * object is managed; after that, reads and writes go to the stored row.
     */
    var notificationSent: Boolean = false
        get() {
            // Unmanaged objects read the local value, managed ones read the stored row
            val objectReference = `io_realm_kotlin_objectReference`
            // Because the column is declared non-nullable, the !! expects a value; a null coming
            // back from getBoolean would throw NullPointerException.
            return if (objectReference == null) field else RealmObjectHelper.getBoolean(objectReference, "notificationSent")!!
        }
        set(value) {
            // Unmanaged objects keep the value locally, managed ones write it through to Realm
            val objectReference = `io_realm_kotlin_objectReference`
            // Unmanaged path: the value stays in the backing field until the object is attached to
            // a Realm.
            if (objectReference == null) {
                field = value
            } else {
                // The value is boxed so the when below can select a transport by its runtime type.
                val boxed: Any = value
                // Validity is checked before the key lookup, so a reference that fails the check
                // throws before anything is read or written.
                objectReference.checkValid()
                // propertyInfoOrThrow resolves the column by name; the thrown case covers a name
                // missing from the class metadata.
                val propertyKey: PropertyKey = objectReference.propertyInfoOrThrow("notificationSent").key
                val metadata: ClassMetadata = objectReference.metadata
                // The primary key is optional in the metadata, so a class without one skips the
                // guard below.
                val primaryKeyProperty: PropertyMetadata? = metadata.primaryKeyProperty
                val primaryKey: PropertyKey? = primaryKeyProperty?.key
                // Worked case: writing notificationSent gives a key different from alarmId's key,
                // so no exception is thrown. A setter resolving to alarmId would instead throw
                // "Cannot update primary key property 'Alarm.alarmId'".
                if (primaryKey != null && propertyKey == primaryKey) {
                    val name = metadata[primaryKey]!!.name
                    throw IllegalArgumentException("Cannot update primary key property '"
                            + objectReference.className + "." + name + "'")
                }
                // The allocator owns the native memory behind the transport value, which must stay
                // alive until the write call returns.
                val allocator: MemTrackingAllocator = JvmMemTrackingAllocator()
                // The write goes through setValueTransportByKey using the key resolved above, so
                // the name is not looked up again. For this Boolean property the value is packed
                // with booleanTransport.
                when (boxed) {
                    is String -> RealmObjectHelper.setValueTransportByKey(objectReference,
                            propertyKey, allocator.stringTransport(boxed))
                    is ByteArray -> RealmObjectHelper.setValueTransportByKey(objectReference,
                            propertyKey, allocator.byteArrayTransport(boxed))
                    is Long -> RealmObjectHelper.setValueTransportByKey(objectReference,
                            propertyKey, allocator.longTransport(boxed))
                    else -> RealmObjectHelper.setValueTransportByKey(objectReference,
                            propertyKey, allocator.booleanTransport(value))
                }
                // Releases the native memory used for the transport once the write has completed.
                allocator.free()
            }
        }

    /**
     * Delegates to RealmObjectHelper, so two Alarm instances compare by that helper's rules, not
     * by the alarmId, name or notificationSent fields.
     */
    override fun equals(other: Any?): Boolean = RealmObjectHelper.realmEquals(this, other)

    /**
     * Kept consistent with equals by using the same helper family, so Alarm behaves correctly as a
     * hash key.
     */
    override fun hashCode(): Int = RealmObjectHelper.realmHashCode(this)

    /**
     * Text form comes from the helper instead of the fields declared in this class.
     */
    override fun toString(): String = RealmObjectHelper.realmToString(this)

    /**
     * Static metadata that Realm reads to register and instantiate Alarm; it holds no per-object
     * state.
     */
    companion object : RealmObjectCompanion {

        // KClass handle that ties this companion to the Alarm type.
        override val `io_realm_kotlin_class`: KClass<Alarm> = Alarm::class

        // STANDARD kind means Alarm is a top-level class with its own primary key, not an embedded
        // or asymmetric one.
        override val `io_realm_kotlin_classKind`: RealmClassKind = RealmClassKind.STANDARD

        // Must be the same string as the name given to ClassInfo.create in the schema below, which
        // is also "Alarm".
        override val `io_realm_kotlin_className`: String = "Alarm"

        // lateinit with a private setter, so code outside the companion cannot assign it. Reading
        // it before assignment throws UninitializedPropertyAccessException.
        override lateinit var `io_realm_kotlin_fields`: Map<String, KMutableProperty1<RealmObject, Any?>>
            private set

        // Returns a fresh unmanaged Alarm with its defaults: notificationSent false, name null,
        // and the alarmId initializer.
        override fun io_realm_kotlin_newInstance(): Any = Alarm()

        // The unchecked cast widens alarmId's String type to Any? to fit the interface's property
        // type; it does not change what is stored.
        @Suppress("UNCHECKED_CAST")
        override val `io_realm_kotlin_primaryKey`: KMutableProperty1<Alarm, Any?> =
            Alarm::alarmId as KMutableProperty1<Alarm, Any?>

        // Builds the schema Realm uses for the Alarm table. Each entry gives the name, type,
        // collection kind, the link target for object properties, and flags. Single objects such
        // as transmitterDetails point at AlarmTransmitterDetails. Lists use
        // RLM_COLLECTION_TYPE_LIST, as for flags, objectTransmitters and history. Only alarmId
        // carries true in the primary-key position. notificationSent and cancelNotification are
        // among the entries flagged non-nullable, which matches the non-null Boolean accessor
        // above.
        override fun io_realm_kotlin_schema(): Any {
            // ClassInfo names alarmId as the primary key, matching the companion's primaryKey, so
            // the column and the property must stay in step when either is renamed.
            return RealmClassImpl(
                ClassInfo.create("Alarm", "alarmId", 56L, false, false),
                listOf(
                    createPropertyInfo("alarmId", "", PropertyType.RLM_PROPERTY_TYPE_STRING, CollectionType.RLM_COLLECTION_TYPE_NONE, null, "", false, true, false, false),
createPropertyInfo("id", "", PropertyType.RLM_PROPERTY_TYPE_INT, CollectionType.RLM_COLLECTION_TYPE_NONE, null, "", true, false, false, false),
createPropertyInfo("userId", "", PropertyType.RLM_PROPERTY_TYPE_INT, CollectionType.RLM_COLLECTION_TYPE_NONE, null, "", true, false, false, false),
createPropertyInfo("name", "", PropertyType.RLM_PROPERTY_TYPE_STRING, CollectionType.RLM_COLLECTION_TYPE_NONE, null, "", true, false, false, false),
createPropertyInfo("telephoneNumber", "", PropertyType.RLM_PROPERTY_TYPE_STRING, CollectionType.RLM_COLLECTION_TYPE_NONE, null, "", true, false, false, false),
createPropertyInfo("callbackTelephoneNumber", "", PropertyType.RLM_PROPERTY_TYPE_STRING, CollectionType.RLM_COLLECTION_TYPE_NONE, null, "", true, false, false, false),
createPropertyInfo("callConnected", "", PropertyType.RLM_PROPERTY_TYPE_BOOL, CollectionType.RLM_COLLECTION_TYPE_NONE, null, "", true, false, false, false),
createPropertyInfo("called", "", PropertyType.RLM_PROPERTY_TYPE_BOOL, CollectionType.RLM_COLLECTION_TYPE_NONE, null, "", true, false, false, false),
createPropertyInfo("calledAnswered", "", PropertyType.RLM_PROPERTY_TYPE_BOOL, CollectionType.RLM_COLLECTION_TYPE_NONE, null, "", true, false, false, false),
createPropertyInfo("active", "", PropertyType.RLM_PROPERTY_TYPE_BOOL, CollectionType.RLM_COLLECTION_TYPE_NONE, null, "", true, false, false, false),
createPropertyInfo("callType", "", PropertyType.RLM_PROPERTY_TYPE_STRING, CollectionType.RLM_COLLECTION_TYPE_NONE, null, "", true, false, false, false),
createPropertyInfo("iconRef", "", PropertyType.RLM_PROPERTY_TYPE_INT, CollectionType.RLM_COLLECTION_TYPE_NONE, null, "", true, false, false, false),
createPropertyInfo("iconRefFallback", "", PropertyType.RLM_PROPERTY_TYPE_INT, CollectionType.RLM_COLLECTION_TYPE_NONE, null, "", true, false, false, false),
createPropertyInfo("alarmText", "", PropertyType.RLM_PROPERTY_TYPE_STRING, CollectionType.RLM_COLLECTION_TYPE_NONE, null, "", true, false, false, false),
createPropertyInfo("textMessage", "", PropertyType.RLM_PROPERTY_TYPE_STRING, CollectionType.RLM_COLLECTION_TYPE_NONE, null, "", true, false, false, false),
createPropertyInfo("level", "", PropertyType.RLM_PROPERTY_TYPE_INT, CollectionType.RLM_COLLECTION_TYPE_NONE, null, "", true, false, false, false),
createPropertyInfo("priority", "", PropertyType.RLM_PROPERTY_TYPE_INT, CollectionType.RLM_COLLECTION_TYPE_NONE, null, "", true, false, false, false),
createPropertyInfo("deactivatedAlarmTime", "", PropertyType.RLM_PROPERTY_TYPE_STRING, CollectionType.RLM_COLLECTION_TYPE_NONE, null, "", true, false, false, false),
createPropertyInfo("serverAlarmTime", "", PropertyType.RLM_PROPERTY_TYPE_STRING, CollectionType.RLM_COLLECTION_TYPE_NONE, null, "", true, false, false, false),
createPropertyInfo("batteryCharge", "", PropertyType.RLM_PROPERTY_TYPE_STRING, CollectionType.RLM_COLLECTION_TYPE_NONE, null, "", true, false, false, false),
createPropertyInfo("gsmSignalQuality", "", PropertyType.RLM_PROPERTY_TYPE_STRING, CollectionType.RLM_COLLECTION_TYPE_NONE, null, "", true, false, false, false),
createPropertyInfo("baseStationId", "", PropertyType.RLM_PROPERTY_TYPE_STRING, CollectionType.RLM_COLLECTION_TYPE_NONE, null, "", true, false, false, false),
createPropertyInfo("operator", "", PropertyType.RLM_PROPERTY_TYPE_STRING, CollectionType.RLM_COLLECTION_TYPE_NONE, null, "", true, false, false, false),
createPropertyInfo("displayTag", "", PropertyType.RLM_PROPERTY_TYPE_STRING, CollectionType.RLM_COLLECTION_TYPE_NONE, null, "", true, false, false, false),
createPropertyInfo("manufacturer", "", PropertyType.RLM_PROPERTY_TYPE_STRING, CollectionType.RLM_COLLECTION_TYPE_NONE, null, "", true, false, false, false),
createPropertyInfo("model", "", PropertyType.RLM_PROPERTY_TYPE_STRING, CollectionType.RLM_COLLECTION_TYPE_NONE, null, "", true, false, false, false),
createPropertyInfo("firmware", "", PropertyType.RLM_PROPERTY_TYPE_STRING, CollectionType.RLM_COLLECTION_TYPE_NONE, null, "", true, false, false, false),
createPropertyInfo("networkMode", "", PropertyType.RLM_PROPERTY_TYPE_STRING, CollectionType.RLM_COLLECTION_TYPE_NONE, null, "", true, false, false, false),
createPropertyInfo("defaultOperatorInformation", "", PropertyType.RLM_PROPERTY_TYPE_STRING, CollectionType.RLM_COLLECTION_TYPE_NONE, null, "", true, false, false, false),
createPropertyInfo("flags", "", PropertyType.RLM_PROPERTY_TYPE_INT, CollectionType.RLM_COLLECTION_TYPE_LIST, null, "", true, false, false, false),
createPropertyInfo("alarmCode", "", PropertyType.RLM_PROPERTY_TYPE_INT, CollectionType.RLM_COLLECTION_TYPE_NONE, null, "", true, false, false, false),
createPropertyInfo("alarmTypeCode", "", PropertyType.RLM_PROPERTY_TYPE_INT, CollectionType.RLM_COLLECTION_TYPE_NONE, null, "", true, false, false, false),
createPropertyInfo("triggerIdentifier", "", PropertyType.RLM_PROPERTY_TYPE_STRING, CollectionType.RLM_COLLECTION_TYPE_NONE, null, "", true, false, false, false),
createPropertyInfo("reminderTimeout", "", PropertyType.RLM_PROPERTY_TYPE_INT, CollectionType.RLM_COLLECTION_TYPE_NONE, null, "", true, false, false, false),
createPropertyInfo("useSound", "", PropertyType.RLM_PROPERTY_TYPE_STRING, CollectionType.RLM_COLLECTION_TYPE_NONE, null, "", true, false, false, false),
createPropertyInfo("additionalInfo", "", PropertyType.RLM_PROPERTY_TYPE_STRING, CollectionType.RLM_COLLECTION_TYPE_NONE, null, "", true, false, false, false),
createPropertyInfo("plannedTime", "", PropertyType.RLM_PROPERTY_TYPE_STRING, CollectionType.RLM_COLLECTION_TYPE_NONE, null, "", true, false, false, false),
createPropertyInfo("taskType", "", PropertyType.RLM_PROPERTY_TYPE_STRING, CollectionType.RLM_COLLECTION_TYPE_NONE, null, "", true, false, false, false),
createPropertyInfo("mapAreas", "", PropertyType.RLM_PROPERTY_TYPE_STRING, CollectionType.RLM_COLLECTION_TYPE_NONE, null, "", true, false, false, false),
createPropertyInfo("respondentId", "", PropertyType.RLM_PROPERTY_TYPE_STRING, CollectionType.RLM_COLLECTION_TYPE_NONE, null, "", true, false, false, false),
createPropertyInfo("respondentOwn", "", PropertyType.RLM_PROPERTY_TYPE_BOOL, CollectionType.RLM_COLLECTION_TYPE_NONE, null, "", true, false, false, false),
createPropertyInfo("respondentInitials", "", PropertyType.RLM_PROPERTY_TYPE_STRING, CollectionType.RLM_COLLECTION_TYPE_NONE, null, "", true, false, false, false),
createPropertyInfo("respondentName", "", PropertyType.RLM_PROPERTY_TYPE_STRING, CollectionType.RLM_COLLECTION_TYPE_NONE, null, "", true, false, false, false),
createPropertyInfo("respondentGroup", "", PropertyType.RLM_PROPERTY_TYPE_STRING, CollectionType.RLM_COLLECTION_TYPE_NONE, null, "", true, false, false, false),
createPropertyInfo("respondentCount", "", PropertyType.RLM_PROPERTY_TYPE_INT, CollectionType.RLM_COLLECTION_TYPE_NONE, null, "", true, false, false, false),
createPropertyInfo("lastLocation", "", PropertyType.RLM_PROPERTY_TYPE_STRING, CollectionType.RLM_COLLECTION_TYPE_NONE, null, "", true, false, false, false),
createPropertyInfo("presence", "", PropertyType.RLM_PROPERTY_TYPE_BOOL, CollectionType.RLM_COLLECTION_TYPE_NONE, null, "", true, false, false, false),
createPropertyInfo("template", "", PropertyType.RLM_PROPERTY_TYPE_STRING, CollectionType.RLM_COLLECTION_TYPE_NONE, null, "", true, false, false, false),
createPropertyInfo("transmitterDetails", "", PropertyType.RLM_PROPERTY_TYPE_OBJECT, CollectionType.RLM_COLLECTION_TYPE_NONE, AlarmTransmitterDetails::class, "", true, false, false, false),
createPropertyInfo("objectTransmitters", "", PropertyType.RLM_PROPERTY_TYPE_OBJECT, CollectionType.RLM_COLLECTION_TYPE_LIST, ObjectTransmitter::class, "", false, false, false, false),
createPropertyInfo("dynamicDetails", "", PropertyType.RLM_PROPERTY_TYPE_OBJECT, CollectionType.RLM_COLLECTION_TYPE_NONE, AlarmDynamicDetails::class, "", true, false, false, false),
createPropertyInfo("attachments", "", PropertyType.RLM_PROPERTY_TYPE_OBJECT, CollectionType.RLM_COLLECTION_TYPE_NONE, AlarmAttachments::class, "", true, false, false, false),
createPropertyInfo("userDetails", "", PropertyType.RLM_PROPERTY_TYPE_OBJECT, CollectionType.RLM_COLLECTION_TYPE_NONE, AlarmUserDetails::class, "", true, false, false, false),
createPropertyInfo("history", "", PropertyType.RLM_PROPERTY_TYPE_OBJECT, CollectionType.RLM_COLLECTION_TYPE_LIST, AlarmHistory::class, "", false, false, false, false),
createPropertyInfo("cancelNotification", "", 
                        PropertyType.RLM_PROPERTY_TYPE_BOOL, CollectionType.RLM_COLLECTION_TYPE_NONE, null, "", false, false, false, false),
createPropertyInfo("notificationSent", "", PropertyType.RLM_PROPERTY_TYPE_BOOL, CollectionType.RLM_COLLECTION_TYPE_NONE, null, "", false, false, false, false)
                )
            )
        }
}
}
