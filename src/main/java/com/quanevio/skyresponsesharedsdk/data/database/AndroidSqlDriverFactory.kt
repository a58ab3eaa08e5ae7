/*
 * Builds the Android SQLite driver for CentralDatabase, creating its schema in a file named
 * CentralDatabase.db.
 */
package com.quanevio.skyresponsesharedsdk.data.database

import com.quanevio.skyresponsesharedsdk.db.CentralDatabase
import com.squareup.sqldelight.android.AndroidSqliteDriver
import com.squareup.sqldelight.db.SqlDriver
import org.koin.android.ext.koin.androidContext
import org.koin.core.scope.Scope

/**
 * Koin's androidContext() throws unless the Koin setup was given an Android context.
 */
fun sqlDriverFactory(scope: Scope): SqlDriver = AndroidSqliteDriver(
    CentralDatabase.Schema,
    scope.androidContext(),
    name = "CentralDatabase.db"
)
