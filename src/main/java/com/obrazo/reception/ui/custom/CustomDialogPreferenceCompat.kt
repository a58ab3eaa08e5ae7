/*
 * A preference dialog fragment that forwards each dialog-close result to a callback held in its
 * companion object. newInstance puts the preference key in the arguments and replaces that shared
 * callback, so the callback from the most recent newInstance call gets the close results of every
 * instance.
 */
package com.obrazo.reception.ui.custom

import android.os.Bundle
import androidx.preference.PreferenceDialogFragmentCompat

class CustomDialogPreferenceCompat : PreferenceDialogFragmentCompat() {
    override fun onDialogClosed(positiveResult: Boolean) {
        invokeDialogCloseCallback(positiveResult)
    }


    companion object {
        lateinit var dialogCloseCallback: (Boolean) -> Unit

        private fun invokeDialogCloseCallback(positiveResult: Boolean) {
            // Guards against an UninitializedPropertyAccessException when no instance was made
            // through newInstance.
            if (::dialogCloseCallback.isInitialized) {
                dialogCloseCallback(positiveResult)
            }
        }

        @JvmStatic
        fun newInstance(
            key: String?,
            positiveCallback: (Boolean) -> Unit
        ): CustomDialogPreferenceCompat {
            val fragment = CustomDialogPreferenceCompat()
            val args = Bundle(1)
            // PreferenceDialogFragmentCompat looks up its preference under the "key" argument.
            args.putString("key", key)
            fragment.arguments = args
            // This overwrites the single callback shared by all instances.
            dialogCloseCallback = positiveCallback

            return fragment
        }
    }
}
