package com.quanevio.skyresponsesharedsdk.data.model.exception

/**
 * Every constructor sets reason, so callers can branch on it whether or not a message or cause was
 * given.
 */
open class SdkException : Exception {
    val reason: SdkExceptionReason

    constructor(exceptionReason: SdkExceptionReason) : super() {
        this.reason = exceptionReason
    }

    constructor(exceptionReason: SdkExceptionReason, message: String?) : super(message) {
        this.reason = exceptionReason
    }

    constructor(exceptionReason: SdkExceptionReason, cause: Throwable?) : super(cause) {
        this.reason = exceptionReason
    }

    constructor(exceptionReason: SdkExceptionReason, message: String?, cause: Throwable?) : super(message, cause) {
        this.reason = exceptionReason
    }
}
