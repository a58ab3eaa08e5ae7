/*
 * Only language must be given; type defaults to "common" and version to "latest".
 */
package com.quanevio.skyresponsesharedsdk.domain.usecase.model

data class MediaDictRequest(
    val type: String = "common",
    val language: String,
    val version: String = "latest"
)
