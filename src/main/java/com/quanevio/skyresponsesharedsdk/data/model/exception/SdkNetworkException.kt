/*
 * Network failure fixed to reason NetworkError, also carrying the HTTP status code and the parsed
 * central error response.
 */
package com.quanevio.skyresponsesharedsdk.data.model.exception

import com.quanevio.skyresponsesharedsdk.data.model.SdkCentralErrorResponse

class SdkNetworkException(message: String?, throwable: Throwable?, val httpStatusCode: Int, val errorResponse: SdkCentralErrorResponse) : SdkException(SdkExceptionReason.NetworkError, message, throwable) {

}
