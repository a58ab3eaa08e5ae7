/*
 * Exposes single Android platform calls as plain top-level functions: reading a view's autofill
 * id, building translation requests, getting a dialog's back dispatcher, setting configuration and
 * window fields, and casting untyped objects. The functions keep no state and need no call order.
 * The file-level suppression lets this code compile against declarations that would otherwise be
 * hidden from it.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package androidx.activity

import android.content.res.Configuration
import android.view.WindowInsetsAnimationControlListener
import android.view.WindowManager
import android.view.autofill.AutofillId
import android.view.autofill.AutofillManager.AutofillCallback
import android.view.translation.ViewTranslationRequest
import android.window.OnBackInvokedCallback
import android.window.OnBackInvokedDispatcher

import androidx.compose.ui.platform.AndroidComposeView

fun doNothing() {}

internal fun getViewAutofillId(view: AndroidComposeView): AutofillId? = view.autofillId

fun newTranslationRequestBuilder(id: AutofillId, l: Long): ViewTranslationRequest.Builder = ViewTranslationRequest.Builder(id, l)

fun getBackInvokedDispatcher(dialog: ComponentDialog): OnBackInvokedDispatcher = dialog.onBackInvokedDispatcher

/**
 * Changes the passed Configuration in place and returns nothing, so the caller sees the new color
 * mode on its own object.
 */
fun setColorMode(configuration: Configuration, colorMode: Int) { configuration.colorMode = colorMode }

fun setLayoutInDisplayCutoutMode(params: WindowManager.LayoutParams, layoutInDisplayCutoutMode: Int) { params.layoutInDisplayCutoutMode = layoutInDisplayCutoutMode }

/**
 * This cast and the two below return null for null input, while a non-null object of another type
 * throws ClassCastException.
 */
fun asWindowInsetsAnimationControlListener(o: Any?): WindowInsetsAnimationControlListener? = o as WindowInsetsAnimationControlListener?

fun asAutofillCallback(o: Any?): AutofillCallback? = o as AutofillCallback?

fun asOnBackInvokedCallback(o: Any?): OnBackInvokedCallback? = o as OnBackInvokedCallback?
