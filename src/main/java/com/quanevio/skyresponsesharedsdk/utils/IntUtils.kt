/*
 * Zero-pads 0 to 9 to two digits: 7 gives "07"; -7 and 12 stay unchanged.
 */
package com.quanevio.skyresponsesharedsdk.utils

fun Int.format() : String {
   return if(this in 0..9) {
        "0$this"
    } else {
        toString()
    }
}
