/*
 * Drives a bottom status bar that reports connectivity, and shows an indefinite snackbar whose
 * action calls completeUpdate on the core app update manager. updateBottomLayout uses the network
 * state and the bar's visibility to decide whether to restyle the bar. It hands the restyling to
 * updateBottomMessage and the text check to checkBottomMessageText. The caller owns the handler
 * and the runnable that are scheduled once the connected message is shown.
 */
package com.obrazo.reception.util

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import com.google.android.material.snackbar.Snackbar
import com.obrazo.reception.R
import com.obrazo.reception.core.ObrazoCore

class LayoutUtils {

    companion object {

        @JvmStatic
        fun updateBottomMessage(
            context: Context,
            layout: LinearLayout,
            message: String,
            @ColorRes backgroundColor: Int,
            @DrawableRes icon: Int,
            @ColorRes messageColor: Int
        ) {
            // The layout must contain views with the ids bottomOverlayText and bottomOverlayIcon;
            // the !! throws NullPointerException if either is missing.
            val messageTextView = layout.findViewById<TextView>(R.id.bottomOverlayText)!!
            val messageIconImageView = layout.findViewById<ImageView>(R.id.bottomOverlayIcon)!!
            layout.setBackgroundColor(ContextCompat.getColor(context, backgroundColor))
            messageIconImageView.setImageDrawable(ContextCompat.getDrawable(context, icon))
            messageTextView.text = message
            messageTextView.setTextColor(ContextCompat.getColor(context, messageColor))
        }

        @JvmStatic
        fun checkBottomMessageText(layout: LinearLayout, message: String): Boolean {
            val messageTextView = layout.findViewById<TextView>(R.id.bottomOverlayText)!!
            // Compares the bar's current text with message by equality; updateBottomLayout uses
            // this to tell whether the bar still shows the connected message.
            return messageTextView.text == message
        }

        @JvmStatic
        fun updateBottomLayout(
            context: Context,
            layoutHandler: Handler,
            layoutRunnable: Runnable,
            delay: Long,
            layout: LinearLayout,
            hasInternet: Boolean
        ) {
            // Online and visible applies the connected style and schedules the runnable; online
            // and gone does nothing. Offline and gone applies the offline style and shows the bar.
            // Offline and visible switches only while the connected text is showing. An INVISIBLE
            // bar passes neither visibility check and stays unchanged.
            if (hasInternet) {
                if (layout.visibility == LinearLayout.VISIBLE) {
                    updateBottomMessage(
                        context, layout, context.getString(R.string.connected),
                        R.color.connected_color, R.drawable.ic_check_circle,
                        R.color.connected_text_color
                    )
                    // Scheduled after the connected style is applied, so the runnable runs delay
                    // milliseconds after the bar turns to the connected state.
                    layoutHandler.postDelayed(layoutRunnable, delay)
                }
            } else {
                if (layout.visibility == LinearLayout.GONE) {
                    updateBottomMessage(
                        context, layout, context.getString(R.string.no_internet_connection),
                        R.color.no_connection_color, R.drawable.ic_exclamation_circle,
                        R.color.no_connection_text_color
                    )
                    layout.visibility = LinearLayout.VISIBLE
                } else {
                    if (layout.visibility == LinearLayout.VISIBLE) {
                        if (checkBottomMessageText(layout, context.getString(R.string.connected))) {
                            // Cancels the runnable posted by the online branch, so it cannot act
                            // on the bar once the bar has switched back to the offline message.
                            layoutHandler.removeCallbacks(layoutRunnable)
                            updateBottomMessage(
                                context, layout, context.getString(R.string.no_internet_connection),
                                R.color.no_connection_color, R.drawable.ic_exclamation_circle,
                                R.color.no_connection_text_color
                            )
                            layout.visibility = LinearLayout.VISIBLE
                        }
                    }
                }
            }
        }

        @JvmStatic
        fun popupSnackbarForCompleteUpdate(activity: Activity, resId: Int) {
            // The !! throws NullPointerException if the activity has no view with resId.
            // LENGTH_INDEFINITE keeps the snackbar up until it is dismissed or its action is
            // tapped.
            val snackBar =
                Snackbar.make(
                    activity.findViewById<android.view.View>(resId)!!,
                    activity.getString(R.string.app_update_action),
                    Snackbar.LENGTH_INDEFINITE
                )
            snackBar.setAction(activity.getString(R.string.app_update_button)) {
                ObrazoCore.getInstance().appUpdateManager.completeUpdate()
            }
            snackBar.setActionTextColor(activity.resources.getColor(R.color.snackbar_action))
            snackBar.show()
        }
    }
}
