/*
 * Extension helpers that read serializable bundle values across API levels, convert instants and
 * image bytes, and show one error dialog at a time. The error helpers come in activity and
 * fragment forms. The overloads that take an exception pick a message from the kind of failure,
 * then call the overloads that take a message. Those reuse or replace the dialog kept under one
 * shared fragment tag.
 */
package com.obrazo.reception.util

import android.graphics.BitmapFactory
import android.os.Build
import android.os.Bundle
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.asImageBitmap
import com.quanevio.skyresponsesharedsdk.data.model.exception.SdkException
import com.quanevio.skyresponsesharedsdk.data.model.exception.SdkExceptionReason
import com.obrazo.reception.R
import com.obrazo.reception.ui.activity.BaseServerControllerActivity
import com.obrazo.reception.ui.dialog.ErrorDialogFragment
import com.obrazo.reception.ui.fragment.BaseServerControllerFragment
import java.io.Serializable
import java.util.Date
import kotlinx.datetime.Instant
import kotlinx.datetime.toJavaInstant

/**
 * One tag for every error dialog, so a new dialog can find and replace the previous one in the
 * same fragment manager.
 */
private const val ERROR_FRAGMENT_TAG = "ERROR_FRAGMENT_TAG"

/**
 * API 33 and later use the typed lookup. Older versions use the deprecated untyped lookup with a
 * safe cast, so a value of another type comes back as null instead of throwing.
 */
inline fun <reified T : Serializable> Bundle.customGetSerializable(key: String): T? {
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
        getSerializable(key, T::class.java)
    else @Suppress("DEPRECATION") getSerializable(key) as? T
}

/**
 * Converts through java.time.Instant; Date holds only milliseconds, so any finer precision is
 * dropped.
 */
fun Instant.toJavaDate(): Date = Date.from(toJavaInstant())


fun BaseServerControllerFragment.showErrorAlert(
    message: String,
    tag: String,
    enableErrorReport: Boolean
) {
    val existingFragment =
        parentFragmentManager.findFragmentByTag(ERROR_FRAGMENT_TAG) as ErrorDialogFragment?
    if (existingFragment?.equalArguments(tag, null, message, null) != true) {
        existingFragment?.dismissAllowingStateLoss()
        ErrorDialogFragment.newInstance(
            tag,
            null,
            message,
            null,
            enableErrorReport
        )
            .apply { setErrorDialogListener(this@showErrorAlert) }
            .show(parentFragmentManager, ERROR_FRAGMENT_TAG)
    }
}

fun BaseServerControllerActivity.showErrorAlert(
    message: String,
    tag: String,
    enableErrorReport: Boolean
) {
    val existingFragment =
        supportFragmentManager.findFragmentByTag(ERROR_FRAGMENT_TAG) as ErrorDialogFragment?
    if (existingFragment?.equalArguments(tag, null, message, null) != true) {
        existingFragment?.dismissAllowingStateLoss()
        ErrorDialogFragment.newInstance(
            tag,
            null,
            message,
            null,
            enableErrorReport
        )
            .apply { setErrorDialogListener(this@showErrorAlert) }
            .show(supportFragmentManager, ERROR_FRAGMENT_TAG)
    }
}

fun BaseServerControllerActivity.showErrorAlert(
    tag: String, enableErrorReport: Boolean, exception: Throwable,
    parseErrorMessage: String, unknownErrorMessage: String,
    networkErrorMessage: String = getString(R.string.notification_error_no_connection)
) {
    var errorEnableErrorReport = enableErrorReport
    var errorMessage = parseErrorMessage
    // A network failure gets the network message and turns error reporting off. A parse error
    // keeps parseErrorMessage. Any other SdkException reason, and any exception that isn't an
    // SdkException, gets unknownErrorMessage.
    if (exception is SdkException) {
        when (exception.reason) {
            SdkExceptionReason.ParseResponseError -> {}
            SdkExceptionReason.NetworkError -> {
                errorEnableErrorReport = false
                errorMessage = networkErrorMessage
            }

            else -> errorMessage = unknownErrorMessage
        }
    } else errorMessage = unknownErrorMessage
    showErrorAlert(errorMessage, tag, errorEnableErrorReport)
}

fun BaseServerControllerFragment.showErrorAlert(
    tag: String, enableErrorReport: Boolean, exception: Throwable,
    parseErrorMessage: String, unknownErrorMessage: String,
    networkErrorMessage: String = getString(R.string.notification_error_no_connection)
) {
    // Chooses the message the same way as the activity overload, but enableErrorReport passes
    // through unchanged, even for network errors.
    var errorMessage = parseErrorMessage
    if (exception is SdkException) {
        when (exception.reason) {
            SdkExceptionReason.ParseResponseError -> {}
            SdkExceptionReason.NetworkError -> errorMessage = networkErrorMessage
            else -> errorMessage = unknownErrorMessage
        }
    } else errorMessage = unknownErrorMessage
    showErrorAlert(errorMessage, tag, enableErrorReport)
}

/**
 * BitmapFactory returns null for bytes it can't decode, so the !! throws NullPointerException in
 * that case.
 */
fun ByteArray.toImageBitmap(): ImageBitmap = BitmapFactory.decodeByteArray(this, 0, this.size)!!.asImageBitmap()
