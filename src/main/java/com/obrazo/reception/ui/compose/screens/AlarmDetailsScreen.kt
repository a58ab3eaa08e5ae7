/*
 * Shows one alarm's details from a view model: the alarm, its widget template and a loading flag
 * are collected as Compose state and passed down as plain values. The alarm's category picks the
 * status bar color, which is applied after each composition. AlarmDetailsScreenContent wraps a
 * Scaffold whose top and bottom bars read the alarm's text, category, time and phone fields.
 * AlarmDetailsContent turns each template entry into one item of a pull-to-refresh list, and a
 * pull calls back into the view model's refresh. The preview functions feed sample alarms and a
 * two-widget template into the same content inside the app theme.
 */
package com.obrazo.reception.ui.compose.screens

import androidx.annotation.VisibleForTesting
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.google.accompanist.systemuicontroller.rememberSystemUiController
import com.quanevio.skyresponsesharedsdk.data.model.dataModels.SdkAlarm
import com.quanevio.skyresponsesharedsdk.data.model.dataModels.SdkAlarmCategory
import com.quanevio.skyresponsesharedsdk.data.model.dataModels.SdkBaseWidget
import com.quanevio.skyresponsesharedsdk.data.model.dataModels.SdkWidgetType
import com.quanevio.skyresponsesharedsdk.data.model.dataModels.SdkWidgetVisibility
import com.quanevio.skyresponsesharedsdk.logger.LogSensitivity
import com.quanevio.skyresponsesharedsdk.logger.LogSource
import com.quanevio.skyresponsesharedsdk.logger.LogType
import com.quanevio.skyresponsesharedsdk.logger.SkyresponseLogger
import com.quanevio.skyresponsesharedsdk.presenter.viewmodel.AlarmDetailsViewModel
import com.obrazo.reception.ui.compose.components.PullToRefreshLazyColumn
import com.obrazo.reception.ui.compose.components.appbar.AlarmDetailsBottomBar
import com.obrazo.reception.ui.compose.components.appbar.AlarmDetailsTopBar
import com.obrazo.reception.ui.compose.components.widgets.AlarmActionWidget
import com.obrazo.reception.ui.compose.components.widgets.UserInfoWidget
import com.obrazo.reception.ui.compose.theme.LocalExtendedColorScheme
import com.obrazo.reception.ui.compose.theme.SkyresponseTheme
import com.obrazo.reception.util.LogUtils
import com.obrazo.reception.util.toImageBitmap

import com.quanevio.skyresponsesharedsdk.data.model.dataModels.SdkAlarmUserDetails

@Composable
fun AlarmDetailsScreen(viewModel: AlarmDetailsViewModel) {

    // collectAsState is called here without an initial value, which only works on a StateFlow, so
    // each value is readable at once, and every new emission recomposes this screen.
    val alarmTemplate by viewModel.getAlarmTemplate().collectAsState()
    val combinedAlarm by viewModel.getCombinedAlarm().collectAsState()
    val loadingState by viewModel.isLoading.collectAsState()

    // The refresh does something only when a loaded alarm has an id; with no alarm yet, a pull
    // does nothing and the list's isRefreshing comes only from the view model's loading flag.
    val onRefreshCallback: () -> Unit = {
        if (combinedAlarm?.alarmId != null) {
            viewModel.refreshAlarm(combinedAlarm?.alarmId!!)
        }
        Unit
    }

    // This sits in the composable body, so it runs on every recomposition and logs again whenever
    // any of the three collected values changes.
    SkyresponseLogger.logDebug("Alarm data from db: $combinedAlarm", source = LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()),LogType.NETWORK,LogUtils.getThreadName(),
        sensitivity = LogSensitivity.NONSENSITIVE)
    val appColorScheme = LocalExtendedColorScheme.current
    val sysTemUiController = rememberSystemUiController()
    // Assigned shares the not-responded color and myResponsibility shares the responded color;
    // before the alarm loads (null) the bar uses the not-responded color, so a responded alarm
    // turns the bar from that color to the responded one once it arrives.
    val containerColor = when (combinedAlarm?.category){
        SdkAlarmCategory.notResponded -> appColorScheme.notResponded.colorContainer
        SdkAlarmCategory.assigned -> appColorScheme.notResponded.colorContainer
        SdkAlarmCategory.deactivated -> appColorScheme.deactivated.colorContainer
        SdkAlarmCategory.responded -> appColorScheme.responded.colorContainer
        SdkAlarmCategory.myResponsibility -> appColorScheme.responded.colorContainer
        null -> appColorScheme.notResponded.colorContainer
    }
    // SideEffect runs after every composition that succeeds, so the status bar follows category
    // changes without any key to track.
    SideEffect {

        sysTemUiController.setStatusBarColor(containerColor)

    }
    // The content takes values and a callback rather than the view model, which is what lets the
    // previews below drive it with sample data.
    AlarmDetailsScreenContent(combinedAlarm, alarmTemplate, loadingState, onRefreshCallback)
}

@Composable
fun AlarmDetailsScreenContent(
    alarm: SdkAlarm?,
    alarmTemplate: List<SdkBaseWidget>?,
    isRefreshing: Boolean = false,
    onRefreshCallback: () -> Unit = {}
) {
    // The top bar falls back to the text "Alarm" and the notResponded category while the alarm is
    // null; the arrival time is passed through even when it is null.
    Scaffold(
        topBar = {
            val alarmInfoText = alarm?.alarmText ?: "Alarm"
            val alarmCategory = alarm?.category ?: SdkAlarmCategory.notResponded
            val alarmArrivalTime = alarm?.serverAlarmTime

            AlarmDetailsTopBar(alarmInfoText, alarmCategory, alarmArrivalTime)
        },
        bottomBar = {
            val alarmCategory = alarm?.category ?: SdkAlarmCategory.notResponded
            val callerNumber = alarm?.telephoneNumber
            val showInitiate911CallButton: Boolean =
                alarm?.callConnected == false

            AlarmDetailsBottomBar(
                alarmCategory = alarmCategory,
                phoneNumber = callerNumber,
                phoneAvailable = showInitiate911CallButton
            )
        }
    ) { paddingValues ->
        AlarmDetailsContent(alarm, alarmTemplate, modifier = Modifier.padding(paddingValues), isRefreshing = isRefreshing, onRefreshCallback = onRefreshCallback)
    }
}

/**
 * A null or empty template renders nothing at all, including the pull-to-refresh list, so refresh
 * is not reachable until a template arrives.
 */
@Composable
fun AlarmDetailsContent(alarm: SdkAlarm?,alarmTemplate: List<SdkBaseWidget>?, modifier: Modifier = Modifier, isRefreshing: Boolean = false, onRefreshCallback: () -> Unit = {}) {
    if (!alarmTemplate.isNullOrEmpty()) {
        SkyresponseLogger.logDebug("Adding widget for alarm: $alarm", source = LogSource(
            LogUtils.getClassName(),
            LogUtils.getLineNumber()
        ),LogType.USERINTERACTION,LogUtils.getThreadName(), sensitivity = LogSensitivity.NONSENSITIVE)
        // Each template entry becomes one lazy item in template order; types with no matching
        // branch produce an empty item.
        PullToRefreshLazyColumn(content = {
            items(alarmTemplate){widget->
                when(widget.widgetName){
                    SdkWidgetType.UserInfoSection -> {
                        val onPhoneCallCallback: (String) -> Unit = {}
                        val onMessageCallback: (String) -> Unit = {}
                        // The thumbnail is converted with toImageBitmap only when the byte array
                        // is non-null; the name, id number and phone come from userDetails and are
                        // null whenever the alarm or its userDetails is null.
                        UserInfoWidget(onPhoneCallCallback,
                            onMessageCallback,
                            modifier = Modifier.padding(top = 2.dp, bottom = 2.dp),
                            name = alarm?.userDetails?.name,
                            nationalIdNumber = alarm?.userDetails?.nationalIdNumber,
                            image = if(alarm?.imageThumbByteArray != null) alarm.imageThumbByteArray?.toImageBitmap() else null,
                            phoneNumber = alarm?.userDetails?.telephoneNumber)
                    }
                    SdkWidgetType.AdditionalUserInfoSection -> {
                    }
                    // The widget is hidden only when the category is exactly notResponded; a null
                    // alarm gives a null category, which is not equal to notResponded, so the
                    // widget is shown with alarmCategory null.
                    SdkWidgetType.AlarmActionSection -> {
                        // Conditional widget based on user response
                        if (alarm?.category != SdkAlarmCategory.notResponded) {
                            AlarmActionWidget(modifier = Modifier.padding(top = 2.dp, bottom = 2.dp),
                                alarmCategory = alarm?.category
                            )
                        }
                    }
                    else -> {
                    }
                }
            }
        }, isRefreshing = isRefreshing, onRefresh = onRefreshCallback, modifier =modifier)
    }
}






/**
 * Each preview builds a sample alarm and a template of user info then actions, and renders the
 * content inside the app theme so the extended color scheme is present.
 */
@VisibleForTesting
@Composable
fun AlarmDetailsScreenNotRespondedPreview() {
    val alarm = SdkAlarm(
        alarmId = "1234",
        telephoneNumber = "+99123123123",
        alarmText = "Alarm Test",
        serverAlarmTime = "2024-08-07 12:40",
        userDetails = SdkAlarmUserDetails(
            name = "Test Preview",
            telephoneNumber = "+99123123124",
        ),
        userId = null,
    )
    val alarmTemplate = arrayListOf(
        SdkBaseWidget(SdkWidgetType.UserInfoSection, SdkWidgetVisibility.DefaultOpen),
        SdkBaseWidget(SdkWidgetType.AlarmActionSection, SdkWidgetVisibility.DefaultOpen)
    )

    // The flag is remembered so that it survives recomposition; a pull sets it to true, which
    // shows the refreshing indicator, and nothing in the preview sets it back.
    var loadingState by remember {
        mutableStateOf(false)
    }
    SkyresponseTheme {
        // The third argument is isRefreshing and the trailing lambda is onRefreshCallback.
        AlarmDetailsScreenContent(alarm,alarmTemplate,loadingState){
            loadingState = true
        }
    }

}

@VisibleForTesting
@Composable
fun AlarmDetailsScreenRespondedPreview() {
    // Unlike the not-responded sample, this one sets userId and leaves out telephoneNumber, so the
    // bottom bar gets a null phone number.
    val alarm = SdkAlarm(
        alarmId = "1234",
        alarmText = "Alarm Test",
        serverAlarmTime = "2024-08-07 12:40",
        userDetails = SdkAlarmUserDetails(
            name = "Test Preview",
            telephoneNumber = "+99123123124",
        ),
        userId = 1234,
    )
    val alarmTemplate = arrayListOf(
        SdkBaseWidget(SdkWidgetType.UserInfoSection, SdkWidgetVisibility.DefaultOpen),
        SdkBaseWidget(SdkWidgetType.AlarmActionSection, SdkWidgetVisibility.DefaultOpen)
    )

    var loadingState by remember {
        mutableStateOf(false)
    }
    SkyresponseTheme {
        AlarmDetailsScreenContent(alarm,alarmTemplate,loadingState){
            loadingState = true
        }
    }

}

@VisibleForTesting
@Composable
fun AlarmDetailsScreenMyResponsibilityPreview() {
    // This sample matches the not-responded one except that userId is set.
    val alarm = SdkAlarm(
        alarmId = "1234",
        telephoneNumber = "+99123123123",
        alarmText = "Alarm Test",
        serverAlarmTime = "2024-08-07 12:40",
        userDetails = SdkAlarmUserDetails(
            name = "Test Preview",
            telephoneNumber = "+99123123124",
        ),
        userId = 1234,
    )
    val alarmTemplate = arrayListOf(
        SdkBaseWidget(SdkWidgetType.UserInfoSection, SdkWidgetVisibility.DefaultOpen),
        SdkBaseWidget(SdkWidgetType.AlarmActionSection, SdkWidgetVisibility.DefaultOpen)
    )

    var loadingState by remember {
        mutableStateOf(false)
    }
    SkyresponseTheme {
        AlarmDetailsScreenContent(alarm,alarmTemplate,loadingState){
            loadingState = true
        }
    }

}
@VisibleForTesting
@Composable
fun AlarmDetailsScreenDeactivatedPreview() {
    // Like the responded sample, this one has no telephoneNumber, so the bottom bar's phone number
    // is null.
    val alarm = SdkAlarm(
        alarmId = "1234",
        alarmText = "Alarm Test",
        serverAlarmTime = "2024-08-07 12:40",
        userDetails = SdkAlarmUserDetails(
            name = "Test Preview",
            telephoneNumber = "+99123123123",
        ),
        userId = 1234,
    )
    val alarmTemplate = arrayListOf(
        SdkBaseWidget(SdkWidgetType.UserInfoSection, SdkWidgetVisibility.DefaultOpen),
        SdkBaseWidget(SdkWidgetType.AlarmActionSection, SdkWidgetVisibility.DefaultOpen)
    )

    var loadingState by remember {
        mutableStateOf(false)
    }
    SkyresponseTheme {
        AlarmDetailsScreenContent(alarm,alarmTemplate,loadingState){
            loadingState = true
        }
    }

}
