/*
 * Extension functions on the CentralDatabase class, called by its companion, return the
 * implementation's Schema or a new implementation for a driver.
 */
@file:JvmName("CentralDatabaseImplKt")

package com.quanevio.skyresponsesharedsdk.db.SkyresponseSharedSDK

import com.quanevio.skyresponsesharedsdk.db.CentralDatabase
import com.squareup.sqldelight.db.SqlDriver
import kotlin.reflect.KClass

public fun KClass<CentralDatabase>.getSchema(): SqlDriver.Schema = CentralDatabaseImpl.Schema

public fun KClass<CentralDatabase>.newInstance(driver: SqlDriver): CentralDatabase =
    CentralDatabaseImpl(driver)
