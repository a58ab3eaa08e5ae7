/*
 * Key-value operations on the Dictionary table; the mapper overload of selectAllValues lets
 * callers turn each row into their own type.
 */
package com.quanevio.skyresponsesharedsdk.db

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.Transacter

interface MediaQueries : Transacter {
    fun updateValue(key: String, value_: String)

    fun removeValue(key: String)

    fun deleteAllValues()

    fun <T : Any> selectAllValues(mapper: (
        key: String,
        value_: String
    ) -> T): Query<T>

    fun selectAllValues(): Query<Dictionary>
}
