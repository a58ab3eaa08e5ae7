/*
 * Exception type that carries an SdkExceptionReason alongside the usual message and cause; the
 * reason is set once by whichever constructor is used.
 */
package com.quanevio.skyresponsesharedsdk.data.model.exception

open class SdkException : Exception {
    val reason: SdkExceptionReason

    constructor(reason: SdkExceptionReason) : super() {
        this.reason = reason
    }

    constructor(reason: SdkExceptionReason, message: String?) : super(message) {
        this.reason = reason
    }

    constructor(reason: SdkExceptionReason, throwable: Throwable?) : super(throwable) {
        this.reason = reason
    }

    /**
     * The message defaults to null, so a caller can pass just a reason and a named cause.
     */
    constructor(reason: SdkExceptionReason, message: String? = null, cause: Throwable?) : super(message, cause) {
        this.reason = reason
    }
}
