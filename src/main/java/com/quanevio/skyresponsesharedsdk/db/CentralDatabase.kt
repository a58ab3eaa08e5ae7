/*
 * Declares the database entry point; Schema and invoke pass through KClass extension functions to
 * the internal implementation, which exposes mediaQueries.
 */
package com.quanevio.skyresponsesharedsdk.db

import com.quanevio.skyresponsesharedsdk.db.SkyresponseSharedSDK.getSchema
import com.quanevio.skyresponsesharedsdk.db.SkyresponseSharedSDK.newInstance
import com.squareup.sqldelight.Transacter
import com.squareup.sqldelight.db.SqlDriver

interface CentralDatabase : Transacter {
    val mediaQueries: MediaQueries

    companion object {
        val Schema: SqlDriver.Schema
            get() = CentralDatabase::class.getSchema()
        /**
         * Each call builds a new implementation bound to the given driver.
         */
        operator fun invoke(driver: SqlDriver): CentralDatabase = CentralDatabase::class.newInstance(driver)
    }
}
