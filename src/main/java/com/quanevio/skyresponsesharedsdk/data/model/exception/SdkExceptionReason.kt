/*
 * Categories an SdkException can report; SdkNetworkException always uses NetworkError.
 */
package com.quanevio.skyresponsesharedsdk.data.model.exception

enum class SdkExceptionReason {
    ForbiddenAccess,
    NetworkError,
    UnknownError,
    EmptyAuthentication,
    ParseResponseError,
    InvalidStatusError,
    NotLastLogin,
    TokenNotFound,
    CancellationError
}
