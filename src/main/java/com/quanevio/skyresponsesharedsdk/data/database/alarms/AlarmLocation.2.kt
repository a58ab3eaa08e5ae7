/*
 * Defines an embedded Realm object with a nullable integer id and two nullable strings, text and
 * serverTime. While io_realm_kotlin_objectReference is null, each property reads and writes its
 * plain backing field. Once a reference is set, getters read the column through RealmInterop.
 * Setters instead check the object, refuse the primary-key column and write a native value
 * transport. The companion object gives Realm the class name, the embedded kind, a
 * name-to-accessor map, a factory and a schema of three properties with no primary key.
 */
package com.quanevio.skyresponsesharedsdk.data.database.alarms

import io.realm.kotlin.dynamic.DynamicMutableRealmObject
import io.realm.kotlin.dynamic.DynamicRealmObject
import io.realm.kotlin.internal.ObjectIdImpl
import io.realm.kotlin.internal.RealmAnyImpl
import io.realm.kotlin.internal.RealmObjectHelper
import io.realm.kotlin.internal.RealmValueConverter
import io.realm.kotlin.internal.interop.JvmMemAllocator
import io.realm.kotlin.internal.interop.JvmMemTrackingAllocator
import io.realm.kotlin.internal.interop.MemAllocator
import io.realm.kotlin.internal.interop.MemTrackingAllocator
import io.realm.kotlin.internal.interop.RealmInterop
import io.realm.kotlin.internal.interop.RealmObjectInterop
import io.realm.kotlin.internal.interop.RealmValue
import io.realm.kotlin.internal.interop.Timestamp
import io.realm.kotlin.internal.interop.ValueType
import io.realm.kotlin.internal.realmAnyConverter
import io.realm.kotlin.types.MutableRealmInt
import io.realm.kotlin.types.ObjectId
import io.realm.kotlin.types.RealmAny
import io.realm.kotlin.types.RealmUUID
import org.mongodb.kbson.BsonDecimal128
import org.mongodb.kbson.BsonObjectId

public open class AlarmLocation : io.realm.kotlin.types.EmbeddedRealmObject,
        io.realm.kotlin.internal.RealmObjectInternal {
    /**
     * Backed by an INT column that holds a long. Reads narrow it with toInt, so a stored value
     * outside Int range keeps only its low 32 bits: 4294967301 (2^32 + 5) reads back as 5.
     */
    public var id: Int? =
            null
        get() {
            // Unmanaged instance: the Elvis returns the backing field, so values set before the
            // object is stored read back directly.
            val objectReference = io_realm_kotlin_objectReference ?: return field
            val allocator: MemAllocator = JvmMemAllocator
            val realmValue = with(RealmInterop) {
                allocator.realm_get_value(objectReference.objectPointer,
                        objectReference.propertyInfoOrThrow("id").key)
            }
            // A native NULL type becomes Kotlin null; any other value is read through its integer
            // member.
            val transport: RealmValue? =
                    if (realmValue.value.type == ValueType.RLM_TYPE_NULL.nativeValue) null else realmValue
            return transport?.value?.integer?.toInt()
        }
        
        set(value) {
            // Unmanaged objects keep the value in the backing field and skip all native work.
            val objectReference = io_realm_kotlin_objectReference
            if (objectReference == null) {
                field = value
                return
            }
            // Widened to Long because INT columns take a longTransport. Null stays null, so with
            // an Int input only the null and Long branches of the when below can match.
            val longValue: Any? = value?.toLong()
            // Validation runs before the column key is looked up, so nothing is resolved or
            // written for an object that fails it.
            objectReference.checkValid()
            val key = objectReference.propertyInfoOrThrow("id").key
            val metadata = objectReference.metadata
            val primaryKey = metadata.primaryKeyProperty?.key
            // A primary-key column cannot be changed after insertion, so writing one throws with
            // Class.property in the message. The schema below declares no primary key.
            if (primaryKey != null && key == primaryKey) {
                val name = metadata[primaryKey]!!.name
                throw IllegalArgumentException("Cannot update primary key property '"
                        + objectReference.className + "." + name + "'")
            }
            // The tracking allocator records the native buffers it creates for the transport, so
            // the single free() after the write releases them.
            val allocator: MemTrackingAllocator = JvmMemTrackingAllocator()
            // Pick the native transport matching the runtime type of the value
            val transport: RealmValue = when (longValue) {
                null -> allocator.nullTransport()
                is String -> allocator.stringTransport(longValue)
                is ByteArray -> allocator.byteArrayTransport(longValue)
                is Long -> allocator.longTransport(longValue)
                is Boolean -> allocator.booleanTransport(longValue)
                is Timestamp -> allocator.timestampTransport(longValue)
                is Float -> allocator.floatTransport(longValue)
                is Double -> allocator.doubleTransport(longValue)
                is BsonDecimal128 -> allocator.decimal128Transport(longValue)
                is BsonObjectId -> allocator.objectIdTransport(longValue.toByteArray())
                is ObjectId -> allocator.objectIdTransport((longValue as ObjectIdImpl).bytes)
                is RealmUUID -> allocator.uuidTransport(longValue.bytes)
                is RealmObjectInterop -> allocator.realmObjectTransport(longValue)
                is MutableRealmInt -> allocator.longTransport(longValue.get())
                is RealmAny -> {
                    // For a RealmAny holding an object, the converter depends on the wrapped
                    // class. DynamicRealmObject passes one extra true flag and
                    // DynamicMutableRealmObject passes two; every other class, and every
                    // non-object RealmAny, uses the default converter.
                    val converter: RealmValueConverter<RealmAny> = if (longValue.type == RealmAny.Type.OBJECT) {
                        when ((longValue as RealmAnyImpl<*>).clazz) {
                            DynamicRealmObject::class ->
                                realmAnyConverter(objectReference.mediator, objectReference.owner, true)
                            DynamicMutableRealmObject::class ->
                                realmAnyConverter(objectReference.mediator, objectReference.owner, true, true)
                            else ->
                                realmAnyConverter(objectReference.mediator, objectReference.owner)
                        }
                    } else {
                        realmAnyConverter(objectReference.mediator, objectReference.owner)
                    }
                    with(converter) { allocator.publicToRealmValue(longValue) }
                }
                else -> throw IllegalArgumentException("Unsupported value for transport: $longValue")
            }
            // Writes the transport into the column by key. The allocator is freed right after
            // this, so the transport must not be kept or reused past this call.
            RealmObjectHelper.setValueTransportByKey(objectReference, key, transport)
            allocator.free()
        }
        
    /**
     * Nullable STRING column. Its accessors follow the same managed and unmanaged split as id,
     * without any numeric conversion.
     */
    public var text: String? =
            null
        get() {
            val objectReference = io_realm_kotlin_objectReference ?: return field
            val allocator: MemAllocator = JvmMemAllocator
            val realmValue = with(RealmInterop) {
                allocator.realm_get_value(objectReference.objectPointer,
                        objectReference.propertyInfoOrThrow("text").key)
            }
            // As with id, a native NULL maps to null; otherwise the string member is returned.
            val transport: RealmValue? =
                    if (realmValue.value.type == ValueType.RLM_TYPE_NULL.nativeValue) null else realmValue
            return transport?.value?.string
        }
        
        set(value) {
            val objectReference = io_realm_kotlin_objectReference
            if (objectReference == null) {
                field = value
                return
            }
            objectReference.checkValid()
            val key = objectReference.propertyInfoOrThrow("text").key
            val metadata = objectReference.metadata
            val primaryKey = metadata.primaryKeyProperty?.key
            if (primaryKey != null && key == primaryKey) {
                val name = metadata[primaryKey]!!.name
                throw IllegalArgumentException("Cannot update primary key property '"
                        + objectReference.className + "." + name + "'")
            }
            val allocator: MemTrackingAllocator = JvmMemTrackingAllocator()
            // Null picks nullTransport and any other string picks stringTransport, so an empty
            // string is stored as a value, not as null.
            if (value == null) {
                RealmObjectHelper.setValueTransportByKey(objectReference, key, allocator.nullTransport())
            } else {
                RealmObjectHelper.setValueTransportByKey(objectReference, key, allocator.stringTransport(value))
            }
            allocator.free()
        }
        
    /**
     * Stored as a plain nullable string, not a timestamp type, so whatever format the caller
     * supplies is kept unchanged and never parsed. The accessors match text except for the column
     * name.
     */
    public var serverTime: String? =
            null
        get() {
            val objectReference = io_realm_kotlin_objectReference ?: return field
            val allocator: MemAllocator = JvmMemAllocator
            val realmValue = with(RealmInterop) {
                allocator.realm_get_value(objectReference.objectPointer,
                        objectReference.propertyInfoOrThrow("serverTime").key)
            }
            val transport: RealmValue? =
                    if (realmValue.value.type == ValueType.RLM_TYPE_NULL.nativeValue) null else realmValue
            return transport?.value?.string
        }
        
        set(value) {
            val objectReference = io_realm_kotlin_objectReference
            if (objectReference == null) {
                field = value
                return
            }
            objectReference.checkValid()
            val key = objectReference.propertyInfoOrThrow("serverTime").key
            val metadata = objectReference.metadata
            val primaryKey = metadata.primaryKeyProperty?.key
            if (primaryKey != null && key == primaryKey) {
                val name = metadata[primaryKey]!!.name
                throw IllegalArgumentException("Cannot update primary key property '"
                        + objectReference.className + "." + name + "'")
            }
            // Same write path as text: one tracking allocator per write, freed once the value has
            // been set.
            val allocator: MemTrackingAllocator = JvmMemTrackingAllocator()
            if (value == null) {
                RealmObjectHelper.setValueTransportByKey(objectReference, key, allocator.nullTransport())
            } else {
                RealmObjectHelper.setValueTransportByKey(objectReference, key, allocator.stringTransport(value))
            }
            allocator.free()
        }
        
    /**
     * Null until the object becomes managed. Every accessor above branches on it to choose between
     * the backing field and the native column.
     */
    override var `io_realm_kotlin_objectReference`:
            io.realm.kotlin.internal.RealmObjectReference<AlarmLocation>? =
            null

    /**
     * Equality, hashing and toString all delegate to RealmObjectHelper. Keep equals and hashCode
     * on the same helper so that equal objects hash alike.
     */
    override fun equals(other: Any?): Boolean = RealmObjectHelper.realmEquals(this, other)

    override fun hashCode(): Int = RealmObjectHelper.realmHashCode(this)

    override fun toString(): String = RealmObjectHelper.realmToString(this)

    /**
     * Supplies Realm with the class metadata and a factory. The names used here must match the
     * strings passed to propertyInfoOrThrow in the accessors, or lookups there fail.
     */
    public companion object : io.realm.kotlin.internal.RealmObjectCompanion {
        public override val `io_realm_kotlin_class`: kotlin.reflect.KClass<AlarmLocation> =
                AlarmLocation::class
        
        public override val `io_realm_kotlin_className`: kotlin.String = "AlarmLocation"
        
        public override val `io_realm_kotlin_classKind`: io.realm.kotlin.schema.RealmClassKind =
                io.realm.kotlin.schema.RealmClassKind.EMBEDDED
        
        // Maps each column name to its accessor object so values can be read and set by name. The
        // casts give all three accessors one common property type.
        public override val `io_realm_kotlin_fields`:
                Map<kotlin.String, kotlin.reflect.KMutableProperty1<io.realm.kotlin.types.RealmObject,
                kotlin.Any?>> =
        mapOf("id" to
        com.quanevio.skyresponsesharedsdk.data.database.alarms.AlarmLocationIdField as kotlin.reflect.KMutableProperty1<io.realm.kotlin.types.RealmObject, kotlin.Any?>,
        "text" to
        com.quanevio.skyresponsesharedsdk.data.database.alarms.AlarmLocationTextField as kotlin.reflect.KMutableProperty1<io.realm.kotlin.types.RealmObject, kotlin.Any?>,
        "serverTime" to
        com.quanevio.skyresponsesharedsdk.data.database.alarms.AlarmLocationServerTimeField as kotlin.reflect.KMutableProperty1<io.realm.kotlin.types.RealmObject, kotlin.Any?>)
        
        // No primary key is declared, in line with the null primary key in the schema below.
        public override val `io_realm_kotlin_primaryKey`:
                kotlin.reflect.KMutableProperty1<AlarmLocation, kotlin.Any?>? =
                null
        
        // Creates a fresh unmanaged instance whose three properties all start as null.
        public override fun `io_realm_kotlin_newInstance`(): AlarmLocation = AlarmLocation()
        
        // The 3L count matches the three PropertyInfo entries listed. Adding a column means
        // updating this count, the entry list, the fields map and the accessors together.
        public override fun `io_realm_kotlin_schema`():
                io.realm.kotlin.internal.schema.RealmClassImpl =
                io.realm.kotlin.internal.schema.RealmClassImpl(io.realm.kotlin.internal.interop.ClassInfo.create("AlarmLocation",
                null,
                3L,
                true,
                false),
                listOf<io.realm.kotlin.internal.interop.PropertyInfo>(io.realm.kotlin.internal.schema.createPropertyInfo("id",
                "",
                io.realm.kotlin.internal.interop.PropertyType.RLM_PROPERTY_TYPE_INT,
                io.realm.kotlin.internal.interop.CollectionType.RLM_COLLECTION_TYPE_NONE,
                null,
                "",
                true,
                false,
                false,
                false),
                io.realm.kotlin.internal.schema.createPropertyInfo("text",
                "",
                io.realm.kotlin.internal.interop.PropertyType.RLM_PROPERTY_TYPE_STRING,
                io.realm.kotlin.internal.interop.CollectionType.RLM_COLLECTION_TYPE_NONE,
                null,
                "",
                true,
                false,
                false,
                false),
                io.realm.kotlin.internal.schema.createPropertyInfo("serverTime",
                "",
                io.realm.kotlin.internal.interop.PropertyType.RLM_PROPERTY_TYPE_STRING,
                io.realm.kotlin.internal.interop.CollectionType.RLM_COLLECTION_TYPE_NONE,
                null,
                "",
                true,
                false,
                false,
                false)))
    }
}
