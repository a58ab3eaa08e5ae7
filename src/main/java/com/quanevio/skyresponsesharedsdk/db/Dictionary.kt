/*
 * One row of the Dictionary table; value_ maps to column value.
 */
package com.quanevio.skyresponsesharedsdk.db

data class Dictionary(
    val key: String,
    val value_: String
) {
    override fun toString(): String = """
  |Dictionary [
  |  key: $key
  |  value_: $value_
  |]
  """.trimMargin()
}
