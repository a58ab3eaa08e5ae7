/*
 * Wraps a SqlDriver, such as the Android one, in the generated CentralDatabase API.
 */
package com.quanevio.skyresponsesharedsdk.data.database

import com.quanevio.skyresponsesharedsdk.db.CentralDatabase
import com.squareup.sqldelight.db.SqlDriver

fun createDatabase(driver: SqlDriver): CentralDatabase {
    return CentralDatabase(driver)
}
