/*
 * Maps SdkCentralError to SdkCentralErrorResponse, and JvmName sets the class name Java callers
 * see for this extension.
 */
@file:JvmName("SdkCentralErrorKt")

package com.quanevio.skyresponsesharedsdk.data.model

fun SdkCentralError.convertToSdkCentralErrorResponse(): SdkCentralErrorResponse {
    // Arguments are positional, so name and description must match the response constructor's
    // parameter order.
    return SdkCentralErrorResponse(
        name,
        description
    )
}
