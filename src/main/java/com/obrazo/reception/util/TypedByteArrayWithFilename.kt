/*
 * Wraps a byte array and MIME type for Retrofit and reports a caller-supplied file name for it.
 */
package com.obrazo.reception.util

import retrofit.mime.TypedByteArray

class TypedByteArrayWithFilename(mimeType: String?, bytes: ByteArray?, private val fileName: String) : TypedByteArray(mimeType, bytes) {
    override fun fileName(): String {
        return fileName
    }
}
