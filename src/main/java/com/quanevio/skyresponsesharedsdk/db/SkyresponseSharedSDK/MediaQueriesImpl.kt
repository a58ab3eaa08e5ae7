/*
 * Runs the Dictionary SQL through the driver. Each write executes its statement and then calls
 * notifyQueries with the selectAllValues list, so live queries from either overload re-run. Reads
 * build a Query registered in that list, mapping columns 0 and 1 to key and value.
 */
package com.quanevio.skyresponsesharedsdk.db.SkyresponseSharedSDK

import com.quanevio.skyresponsesharedsdk.db.Dictionary
import com.quanevio.skyresponsesharedsdk.db.MediaQueries
import com.squareup.sqldelight.Query
import com.squareup.sqldelight.TransacterImpl
import com.squareup.sqldelight.db.SqlDriver
import com.squareup.sqldelight.internal.copyOnWriteList

internal class MediaQueriesImpl(
    private val database: CentralDatabaseImpl,
    private val driver: SqlDriver
) : TransacterImpl(driver), MediaQueries {
    /**
     * Holds the queries created by selectAllValues that notifyQueries re-runs after each write.
     */
    internal val selectAllValues: MutableList<Query<*>> = copyOnWriteList()

    public override fun updateValue(
        key: String,
        value_: String
    ) {
        // INSERT OR REPLACE makes this an upsert: an existing key has its value overwritten
        // instead of failing on the primary key.
        driver.execute(-1182684889, """INSERT OR REPLACE INTO Dictionary(key, value) VALUES(?, ?)""",
                2) {
                    bindString(1, key)
                    bindString(2, value_)
                }
        notifyQueries(-1182684889, { database.mediaQueries.selectAllValues })
    }

    public override fun removeValue(key: String) {
        driver.execute(-902789556, """DELETE FROM Dictionary WHERE key = ?""", 1) {
                    bindString(1, key)
                }
        notifyQueries(-902789556, { database.mediaQueries.selectAllValues })
    }

    public override fun deleteAllValues() {
        // With no WHERE clause every row is removed; listeners are notified even if the table was
        // already empty.
        driver.execute(1603527735, """DELETE FROM Dictionary""", 0)
        notifyQueries(1603527735, { database.mediaQueries.selectAllValues })
    }

    public override fun <T : Any> selectAllValues(mapper: (
        key: String,
        value_: String
    ) -> T): Query<T> = Query(277667846, selectAllValues, driver, "Media.sq", "selectAllValues",
            """SELECT * FROM Dictionary""") { cursor ->
        mapper(
      cursor.getString(0)!!,
      cursor.getString(1)!!
    )
    }

    public override fun selectAllValues(): Query<Dictionary> = selectAllValues { key, value_ ->
        Dictionary(
      key,
      value_
    )
    }
}
