/*
 * Implements the database over a SqlDriver: transactions come from TransacterImpl, mediaQueries
 * shares the same driver, and Schema creates the Dictionary table at version 1 with key as primary
 * key.
 */
package com.quanevio.skyresponsesharedsdk.db.SkyresponseSharedSDK

import com.quanevio.skyresponsesharedsdk.db.CentralDatabase
import com.squareup.sqldelight.TransacterImpl
import com.squareup.sqldelight.db.SqlDriver

internal class CentralDatabaseImpl(
    driver: SqlDriver
) : TransacterImpl(driver), CentralDatabase {
    /**
     * Passing this database lets the queries' writes reach its selectAllValues listener list.
     */
    public override val mediaQueries: MediaQueriesImpl = MediaQueriesImpl(this, driver)

    public object Schema : SqlDriver.Schema {
        public override val version: Int
            get() = 1

        public override fun create(driver: SqlDriver): Unit {
            driver.execute(null, """
          |CREATE TABLE Dictionary(
          | key TEXT NOT NULL PRIMARY KEY,
          | value TEXT NOT NULL
          |)
          """.trimMargin(), 0)
        }

        public override fun migrate(
            driver: SqlDriver,
            oldVersion: Int,
            newVersion: Int
        ): Unit {
        }
    }
}
