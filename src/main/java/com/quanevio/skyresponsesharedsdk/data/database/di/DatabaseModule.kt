/*
 * Registers Koin definitions for the SDK's two local stores: a SQL database built from a platform
 * driver, and a Realm configuration for alarm data. The driver is a factory, but the database is a
 * single, so the driver is resolved only when the database is first created. The Realm
 * configuration is bound under a named qualifier, so consumers must request it with that exact
 * name.
 */
package com.quanevio.skyresponsesharedsdk.data.database.di

import com.quanevio.skyresponsesharedsdk.data.database.alarms.AdditionalInformation
import com.quanevio.skyresponsesharedsdk.data.database.alarms.Alarm
import com.quanevio.skyresponsesharedsdk.data.database.alarms.AlarmAddress
import com.quanevio.skyresponsesharedsdk.data.database.alarms.AlarmAttachments
import com.quanevio.skyresponsesharedsdk.data.database.alarms.AlarmCamera
import com.quanevio.skyresponsesharedsdk.data.database.alarms.AlarmCommand
import com.quanevio.skyresponsesharedsdk.data.database.alarms.AlarmContact
import com.quanevio.skyresponsesharedsdk.data.database.alarms.AlarmCoordinates
import com.quanevio.skyresponsesharedsdk.data.database.alarms.AlarmDynamicDetails
import com.quanevio.skyresponsesharedsdk.data.database.alarms.AlarmHistory
import com.quanevio.skyresponsesharedsdk.data.database.alarms.AlarmLink
import com.quanevio.skyresponsesharedsdk.data.database.alarms.AlarmLinked
import com.quanevio.skyresponsesharedsdk.data.database.alarms.AlarmLocation
import com.quanevio.skyresponsesharedsdk.data.database.alarms.AlarmLog
import com.quanevio.skyresponsesharedsdk.data.database.alarms.AlarmScheduleItem
import com.quanevio.skyresponsesharedsdk.data.database.alarms.AlarmTransmitterDetails
import com.quanevio.skyresponsesharedsdk.data.database.alarms.AlarmUserDetails
import com.quanevio.skyresponsesharedsdk.data.database.alarms.Customer
import com.quanevio.skyresponsesharedsdk.data.database.alarms.ObjectTransmitter
import com.quanevio.skyresponsesharedsdk.data.database.alarms.ShareAlarmWithObject
import com.quanevio.skyresponsesharedsdk.data.database.createDatabase
import com.quanevio.skyresponsesharedsdk.data.database.sqlDriverFactory
import io.realm.kotlin.RealmConfiguration
import org.koin.core.qualifier.named
import org.koin.dsl.module

val databaseModule = module {

    // A factory runs sqlDriverFactory again on every resolution, passing the resolving Koin scope
    // as this.
    factory { sqlDriverFactory(this) }

    // get() takes its type from createDatabase's parameter, so a matching definition must be
    // loaded. As a single, the database is built once per Koin application.
    single { createDatabase(get()) }

    //Alarm Realm config
    single(named("alarmRealmConfiguration")) {
        // Only the classes in this schema set can be stored in a Realm opened with this
        // configuration. For compaction, a 100 MB file with 40 MB used gives 0.4, which passes
        // both checks and compacts. A 50 MB file never compacts, since it is below the
        // 62,914,560-byte threshold. When totalBytes is 0, the && short-circuits, so the division
        // never runs.
        RealmConfiguration.Builder(
            schema = setOf(
                Alarm::class,
                AlarmTransmitterDetails::class,
                AdditionalInformation::class,
                ObjectTransmitter::class,
                AlarmDynamicDetails::class,
                AlarmAttachments::class,
                AlarmUserDetails::class,
                ShareAlarmWithObject::class,
                Customer::class,
                AlarmAddress::class,
                AlarmContact::class,
                AlarmScheduleItem::class,
                AlarmCoordinates::class,
                AlarmLocation::class,
                AlarmLink::class,
                AlarmHistory::class,
                AlarmLog::class,
                AlarmCamera::class,
                AlarmCommand::class,
                AlarmLinked::class
            )
        )
            // Remember to increment the schemaVersion when making changes to the schema classes.
            .schemaVersion(5)
            // File name of the alarm realm.
            .name("alarms.realm")
            // In the compactOnLaunch closure,
            // if totalBytes is over 60MB and less than 50% of the total space is actually used
            // than the data store is considered compactable and the realm gets compacted.
            .compactOnLaunch { totalBytes, usedBytes ->
                ((totalBytes > 60 * 1024 * 1024) && ((usedBytes.toDouble().div(totalBytes)) < 0.5))
            }
            .build()
    }

}
