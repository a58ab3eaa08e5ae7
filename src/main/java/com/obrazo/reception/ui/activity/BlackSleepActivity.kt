/*
 * Shows a full-screen black activity (layout activity_black_sleep) with the status and navigation
 * bars hidden and keep-screen-on cleared, so the display can turn off behind it. It stays open
 * until a local broadcast with action "black_screen_activity_action_close" arrives, or it closes
 * at once in onCreate when core sleep mode is None. The receiver is registered in onCreate and
 * unregistered in onDestroy, and both calls use the same lazy instance. The bars are hidden again
 * on every resume and focus change. Back presses are only logged, so the user cannot leave it with
 * Back.
 */
package com.obrazo.reception.ui.activity

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.View
import android.view.Window
import android.view.WindowManager

import androidx.appcompat.app.AppCompatActivity
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.quanevio.skyresponsesharedsdk.logger.LogSensitivity
import com.quanevio.skyresponsesharedsdk.logger.LogSource
import com.quanevio.skyresponsesharedsdk.logger.LogType
import com.quanevio.skyresponsesharedsdk.logger.SkyresponseLogger
import com.obrazo.reception.R
import com.obrazo.reception.business.SleepMode
import com.obrazo.reception.core.ObrazoCore
import com.obrazo.reception.util.LogUtils

class BlackSleepActivity : AppCompatActivity(R.layout.activity_black_sleep) {

    /**
     * Holds the SkyresponseLogger object so every log call below can write LOG.
     */
    val LOG = SkyresponseLogger;

    /**
     * Lazy, so getInstance(this) runs on first use inside onCreate, when the activity is a usable
     * context.
     */
    private val localBroadCastManager: LocalBroadcastManager by lazy { LocalBroadcastManager.getInstance(this) }

    /**
     * Lazy so one receiver instance is created; unregisterReceiver in onDestroy must get the same
     * object that was registered.
     */
    private val broadcastReceiver: BroadcastReceiver by lazy {
        object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                if (intent.action == "black_screen_activity_action_close") {
                    // Skips logging and finish() when the activity is already finishing, for
                    // example after onCreate found SleepMode.None.
                    if (!isFinishing) {
                        LOG.logInfo("BroadcastReceiver receive close", LogSource(LogUtils.className, LogUtils.lineNumber), LogType.GENERAL, LogUtils.threadName, LogSensitivity.NONSENSITIVE)
                        finish()
                    }
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        LOG.logDebug("onCreate", LogSource(LogUtils.className, LogUtils.lineNumber), LogType.GENERAL, LogUtils.threadName, LogSensitivity.NONSENSITIVE)
        // Window features must be requested before content is set, which happens in super.onCreate
        // through the layout passed to the constructor, so these calls come first.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

        super.onCreate(savedInstanceState)
        val filter = IntentFilter()
        filter.addAction("black_screen_activity_action_close")
        localBroadCastManager.registerReceiver(broadcastReceiver, filter)
        // The receiver is already registered at this point, so finishing here still leaves
        // onDestroy with a matching unregister.
        if (ObrazoCore.getInstance().sleepMode == SleepMode.None ) {
            finish()
        }
    }

    /**
     * A focus change, such as a dialog closing or a swipe, can bring the system bars back, so the
     * flags are applied again.
     */
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        LOG.logDebug("onWindowFocusChanged,hasFocus:$hasFocus", LogSource(LogUtils.className, LogUtils.lineNumber), LogType.GENERAL, LogUtils.threadName, LogSensitivity.NONSENSITIVE)
        hideBottomNavigationBar()
    }

    override fun onDestroy() {
        super.onDestroy()
        LOG.logDebug("onDestroy", LogSource(LogUtils.className, LogUtils.lineNumber), LogType.GENERAL, LogUtils.threadName, LogSensitivity.NONSENSITIVE)
        localBroadCastManager.unregisterReceiver(broadcastReceiver)
    }

    override fun onResume() {
        super.onResume()
        LOG.logDebug("onResume", LogSource(LogUtils.className, LogUtils.lineNumber), LogType.GENERAL, LogUtils.threadName, LogSensitivity.NONSENSITIVE)
        hideBottomNavigationBar()
    }

    /**
     * Immersive sticky lets the bars show briefly on a swipe and then hide again without a
     * callback here.
     */
    fun hideBottomNavigationBar() {
        window.decorView.systemUiVisibility =
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or
                    View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or // hide nav bar
                    View.SYSTEM_UI_FLAG_FULLSCREEN // hide status bar
    }

    /**
     * super is not called, so Back does not finish the activity.
     */
    override fun onBackPressed() {
        LOG.logDebug("onBackPressed", LogSource(LogUtils.className, LogUtils.lineNumber), LogType.GENERAL, LogUtils.threadName, LogSensitivity.NONSENSITIVE)
    }

    companion object {

        @JvmStatic
        fun start(context: Context?) {
            // A null context launches nothing. NEW_TASK lets a non-Activity context, such as a
            // service, start it.
            context?.startActivity(Intent(context, BlackSleepActivity::class.java).apply {
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            })
        }
    }
}
