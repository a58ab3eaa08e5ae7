/*
 * Holds the database name string as a compile-time constant.
 */
package com.quanevio.skyresponsesharedsdk.data.database

object DatabaseConstants {
    const val name = "CentralDatabase"
}
