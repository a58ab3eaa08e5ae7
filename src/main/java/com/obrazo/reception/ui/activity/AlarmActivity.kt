/*
 * Shows the details of one alarm in a Compose screen. The alarm is identified either by a local
 * numeric id or by a server string id passed as an intent extra. onCreate picks which id to use
 * and sets up the injected AlarmDetailsViewModel with it. For a local id whose alarm is still new,
 * it also cancels that alarm's notification before the screen is drawn.
 */
package com.obrazo.reception.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import com.quanevio.skyresponsesharedsdk.presenter.viewmodel.AlarmDetailsViewModel
import com.obrazo.reception.business.BusinessLogicRules
import com.obrazo.reception.notification.AlarmNotificationService
import com.obrazo.reception.ui.compose.screens.AlarmDetailsScreen
import com.obrazo.reception.ui.compose.theme.SkyresponseTheme
import org.koin.core.component.KoinComponent
import org.koin.core.component.get

class AlarmActivity : BaseNFCActivity(), KoinComponent {

    private var alarmId: Long? = null
    private var alarmServerId: String? = null

    lateinit var alarmDetailsViewModel: AlarmDetailsViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        alarmDetailsViewModel = get()
        alarmServerId = intent.getStringExtra(KEY_ALARM_SERVER_ID)
        // The inner id is used unless the activity was started with a server id only
        alarmId = if (intent.hasExtra(KEY_ALARM_INNER_ID) || alarmServerId == null) {
            // With neither extra present, alarmId becomes the default 0 and setup receives 0. With
            // only a server id present, alarmId stays null and the server id is used.
            intent.getLongExtra(KEY_ALARM_INNER_ID, 0)
        } else {
            null
        }
        if (alarmId != null) {
            alarmDetailsViewModel.setup(alarmId!!)
        } else {
            alarmDetailsViewModel.setup(alarmServerId!!)
        }
        // Notifications are cancelled only for local ids; an alarm opened by server id keeps its
        // notification.
        if (alarmId != null) {
            // If no alarm is found for the id, alarmIsNew receives a null ordinal.
            if (BusinessLogicRules.alarmIsNew(
                    alarmDetailsViewModel.getAlarmById(alarmId!!)?.category?.ordinal
                )
            ) {
                AlarmNotificationService.cancelAlarmNotification(this, alarmId!!, true)
            }
        }
        setContent {
            SkyresponseTheme {
                AlarmDetailsScreen(alarmDetailsViewModel)
            }
        }
    }

    companion object {
        const val KEY_ALARM_INNER_ID = "key_alarm_inner_id"
        const val KEY_ALARM_SERVER_ID = "key_alarm_server_id"

        @JvmStatic
        fun start(context: Context, alarmId: Long?) {
            val intent = Intent(context, AlarmActivity::class.java)
            intent.putExtra(KEY_ALARM_INNER_ID, alarmId)
            context.startActivity(intent)
        }

        fun start(context: Context, alarmId: String?) {
            val intent = Intent(context, AlarmActivity::class.java)
            intent.putExtra(KEY_ALARM_SERVER_ID, alarmId)
            context.startActivity(intent)
        }

        /**
         * Builds the same intent as start with a local id but returns it without starting it,
         * leaving the launch to the caller.
         */
        @JvmStatic
        fun prepareStartIntent(context: Context, alarmId: Long): Intent {
            val intent = Intent(context, AlarmActivity::class.java)
            intent.putExtra(KEY_ALARM_INNER_ID, alarmId)
            return intent
        }
    }
}
