/*
 * Renders the alarm list as a Compose screen. AlarmListScreen reads the alarm list and the loading
 * flag from the view model and picks the layout from BusinessLogicRules and the shared settings.
 * It then hands only plain values and a refresh callback to AlarmListScreenContent, so previews
 * can drive the same layout without a view model. In the tabbed layout, alarms are split by
 * category across pager pages. In scheduled mode, each list is split again by plannedTime through
 * ScheduledAlarmTabRow, and every path ends in AlarmListContent inside a pull-to-refresh column.
 * getColorsForAlarmItem and getDrawablePainter resolve per-alarm colours and icons from resources.
 */
package com.obrazo.reception.ui.compose.screens

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.material3.Tab
import androidx.compose.material3.TabRow
import androidx.compose.material3.TabRowDefaults
import androidx.compose.material3.TabRowDefaults.tabIndicatorOffset
import androidx.compose.material3.ScrollableTabRow
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.quanevio.skyresponsesharedsdk.data.model.dataModels.SdkAlarm
import com.quanevio.skyresponsesharedsdk.data.model.dataModels.SdkAlarmCategory
import com.quanevio.skyresponsesharedsdk.logger.LogSensitivity
import com.quanevio.skyresponsesharedsdk.logger.LogSource
import com.quanevio.skyresponsesharedsdk.logger.LogType
import com.quanevio.skyresponsesharedsdk.logger.SkyresponseLogger
import com.quanevio.skyresponsesharedsdk.presenter.viewmodel.AlarmListViewModel
import com.obrazo.reception.R
import com.obrazo.reception.business.BusinessLogicRules
import com.obrazo.reception.business.OperatingMode
import com.obrazo.reception.core.ObrazoCore
import com.obrazo.reception.ui.activity.AlarmActivity
import com.obrazo.reception.ui.activity.RespondentActivity
import com.obrazo.reception.ui.compose.components.PullToRefreshLazyColumn
import com.obrazo.reception.ui.compose.theme.SkyresponseTheme
import com.obrazo.reception.util.LogUtils

import kotlin.Triple
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Both view-model flows are collected as state, so a new alarm list or a change in the loading
 * flag recomposes the content. Refresh reloads by calling getAlarms with false and the
 * scheduled-mode flag read during this composition.
 */
@Composable
fun AlarmListScreen(viewModel: AlarmListViewModel) {
    val alarmListState by viewModel.alarmList.collectAsState()

    // Room operating mode always forces the single-list layout; any other mode lets
    // BusinessLogicRules decide from the current context. The value is named isTablet here but is
    // passed on as isSingleListMode.
    val isTablet = if (BusinessLogicRules.getSupportedOperatingMode() == OperatingMode.Room) {
        true
    } else {
        BusinessLogicRules.isSingleList(LocalContext.current)
    }
    // Read from shared settings on each composition. The same flag chooses the scheduled layout
    // below and is passed to getAlarms on refresh, so the reload and the layout agree.
    val isScheduledMode = ObrazoCore.getInstance().sharedSettings.checkIfPlanningViewIsEnabled()

    val isLoadingState by viewModel.isLoading.collectAsState()

    // Loading state goes in as isRefreshing, so the pull-to-refresh indicator in every list
    // follows the view model rather than local state.
    AlarmListScreenContent(
        isTablet,
        isScheduledMode,
        isRefreshing = isLoadingState,
        alarmListState = alarmListState,
        onRefresh = {
            viewModel.getAlarms(false, isScheduledMode)
        }
    )
}

/**
 * Lays out alarms either as one list or as category tabs over a pager. A null alarmListState
 * behaves like an empty list, so every page shows the empty placeholder. pages sets both the tabs
 * and the pager pages, and its order is the tab order.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun AlarmListScreenContent(
    isSingleListMode: Boolean,
    isScheduledMode: Boolean,
    modifier: Modifier = Modifier,
    isRefreshing: Boolean = false,
    alarmListState: ArrayList<SdkAlarm>? = null,
    onRefresh: () -> Unit = {},
    coroutineScope: CoroutineScope = rememberCoroutineScope(),
    pages: Array<AlarmListPage> = AlarmListPage.entries.toTypedArray()
) {
    // pageCount is given as a lambda, so the pager follows the size of pages whenever it is read.
    val pagerState = rememberPagerState(pageCount = { pages.size })
    if (isSingleListMode) {
        Column(
            modifier = modifier,
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // In single-list mode the whole list is shown without category headers. Scheduled mode
            // still adds the ALL, SCHEDULED and UNSCHEDULED split, and its pager may be swiped
            // here because there is no outer pager around it.
            if (isScheduledMode) {
                ScheduledAlarmTabRow(
                    scheduledAlarmList = alarmListState,
                    isRefreshing = isRefreshing,
                    onRefresh = onRefresh,
                    isScrollEnabled = true
                )
            } else {
                // Without showHeader, AlarmListContent shows one row per alarm in the order
                // received, whatever its category.
                AlarmListContent(alarmList = alarmListState, onRefresh = onRefresh, isRefreshing = isRefreshing)
            }
        }
    } else {
        Column(
            modifier = modifier,
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // The row has a primary-coloured background, no edge padding and an empty divider, so
            // the tabs sit flush against the pager below.
            ScrollableTabRow(
                selectedTabIndex = pagerState.currentPage,
                modifier = Modifier.padding(top = 0.dp),
                containerColor = colorResource(id = R.color.primary),
                edgePadding = 0.dp,
                indicator = { tabPositions ->
                    if (pagerState.currentPage < tabPositions.size) {
                        TabRowDefaults.SecondaryIndicator(
                            modifier = Modifier.tabIndicatorOffset(
                                tabPositions[pagerState.currentPage]
                            ),
                            height = 3.dp,
                            color = colorResource(id = R.color.tabs_selected_text_color)
                        )
                    }
                },
                divider = {
                }
            ) {
                // Tapping a tab launches an animated scroll in coroutineScope. The pager then
                // updates currentPage, which moves both the selection and the indicator.
                pages.forEachIndexed { index, page ->
                    val title = stringResource(page.titleResId)
                    val selected = pagerState.currentPage == index
                    Tab(
                        selected = selected,
                        onClick = { coroutineScope.launch { pagerState.animateScrollToPage(index) } },
                        text = { Text(text = title) },
                        selectedContentColor = colorResource(
                            id = R.color.tabs_selected_text_color
                        ),
                        unselectedContentColor = colorResource(id = R.color.tabs_text_color)
                    )
                }
            }
            // Every page filters the same alarmListState, so a new list from the view model
            // updates all tabs at once.
            HorizontalPager(
                state = pagerState,
                modifier = Modifier,
                verticalAlignment = Alignment.Top
            ) { page ->
                when (pages[page]) {
                    // ACTIVE gathers three categories and is the only tab with showHeader true.
                    // AlarmListContent then groups exactly these three categories under their
                    // labels.
                    AlarmListPage.ACTIVE -> {
                        val list = alarmListState?.filter { it.category == SdkAlarmCategory.assigned
                                || it.category == SdkAlarmCategory.myResponsibility
                                || it.category == SdkAlarmCategory.notResponded }
                        if (isScheduledMode) {
                            // The filtered List is copied into an ArrayList because the callees
                            // take ArrayList, and a null state becomes an empty list. With
                            // isScrollEnabled false the inner pager ignores swipes, so its pages
                            // change only through its own tabs.
                            ScheduledAlarmTabRow(scheduledAlarmList = ArrayList(list ?: listOf()), isRefreshing = isRefreshing, onRefresh = onRefresh, showHeader = true, isScrollEnabled = false)
                        } else {
                            // Same filtered list without the scheduled split, still grouped under
                            // headers.
                            AlarmListContent(alarmList = ArrayList(list ?: listOf()), onRefresh = onRefresh, isRefreshing = isRefreshing, showHeader = true)
                        }
                    }
                    // RESPONDED keeps only responded alarms and shows them without headers.
                    AlarmListPage.RESPONDED -> {
                        val list = alarmListState?.filter { it.category == SdkAlarmCategory.responded }
                        if (isScheduledMode) {
                            ScheduledAlarmTabRow(scheduledAlarmList = ArrayList(list ?: listOf()), isRefreshing = isRefreshing, onRefresh = onRefresh, showHeader = false, isScrollEnabled = false)
                        } else {
                            AlarmListContent(alarmList = ArrayList(list ?: listOf()), onRefresh = onRefresh, isRefreshing = isRefreshing, showHeader = false)
                        }
                    }
                    // DEACTIVATED keeps only deactivated alarms, also without headers.
                    AlarmListPage.DEACTIVATED -> {
                        val list = alarmListState?.filter { it.category == SdkAlarmCategory.deactivated }
                        if (isScheduledMode) {
                            ScheduledAlarmTabRow(scheduledAlarmList = ArrayList(list ?: listOf()), isRefreshing = isRefreshing, onRefresh = onRefresh, showHeader = false, isScrollEnabled = false)
                        } else {
                            AlarmListContent(alarmList = ArrayList(list ?: listOf()), onRefresh = onRefresh, isRefreshing = isRefreshing, showHeader = false)
                        }
                    }

                    else -> {}
                }
            }
        }
    }

}

/**
 * Splits one alarm list into ALL, SCHEDULED and UNSCHEDULED pages by whether plannedTime is set.
 * Each page shows AlarmListContent with the same refresh state and header flag. Every call
 * remembers its own pager state, so each outer tab keeps its own inner selection while it stays
 * composed. Example: three alarms, one of them with a plannedTime, give 3, 1 and 2 rows on the
 * three pages.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun ScheduledAlarmTabRow(
    scheduledAlarmList: ArrayList<SdkAlarm>?,
    modifier: Modifier = Modifier,
    isRefreshing: Boolean = false,
    onRefresh: () -> Unit = {},
    showHeader: Boolean = false,
    isScrollEnabled: Boolean = false,
    coroutineScope: CoroutineScope = rememberCoroutineScope()
) {
    val pages = ScheduledAlarmListPage.entries.toTypedArray()
    val pagerState = rememberPagerState(pageCount = { pages.size })
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // A fixed TabRow in the primary colour, with the same indicator bounds guard as the outer
        // tabs.
        TabRow(
            selectedTabIndex = pagerState.currentPage,
            contentColor = colorResource(id = R.color.primary),
            indicator = { tabPositions ->
                if (pagerState.currentPage < tabPositions.size) {
                    TabRowDefaults.SecondaryIndicator(
                        modifier = Modifier.tabIndicatorOffset(
                            tabPositions[pagerState.currentPage]
                        ),
                        height = 3.dp,
                        color = colorResource(id = R.color.primary)
                    )
                }
            }
        ) {
            pages.forEachIndexed { index, page ->
                val title = stringResource(page.titleResId)
                val selected = pagerState.currentPage == index
                Tab(
                    selected = selected,
                    onClick = { coroutineScope.launch { pagerState.animateScrollToPage(index) } },
                    text = { Text(text = title) },
                    unselectedContentColor = colorResource(id = R.color.tab_schdeduled_inactive)
                )
            }
        }
        // userScrollEnabled follows isScrollEnabled. Tabs still switch pages when it is false.
        HorizontalPager(
            state = pagerState,
            modifier = Modifier,
            verticalAlignment = Alignment.Top,
            userScrollEnabled = isScrollEnabled
        ) { page ->
            when (pages[page]) {
                ScheduledAlarmListPage.ALL -> {
                    // ALL passes the list unchanged, including null, which AlarmListContent shows
                    // as the empty placeholder.
                    AlarmListContent(alarmList = scheduledAlarmList, onRefresh = onRefresh, isRefreshing = isRefreshing, showHeader = showHeader)
                }
                ScheduledAlarmListPage.SCHEDULED -> {
                    // A null input list falls through the elvis to an empty list, so this page
                    // then shows the placeholder.
                    val list = scheduledAlarmList?.filter { it.plannedTime != null } as ArrayList<SdkAlarm>? ?: arrayListOf()
                    AlarmListContent(alarmList = list, onRefresh = onRefresh, isRefreshing = isRefreshing, showHeader = showHeader)
                }
                ScheduledAlarmListPage.UNSCHEDULED -> {
                    // The complement of SCHEDULED: together the two pages hold every alarm of ALL
                    // exactly once.
                    val list = scheduledAlarmList?.filter { it.plannedTime == null } as ArrayList<SdkAlarm>? ?: arrayListOf()
                    AlarmListContent(alarmList = list, onRefresh = onRefresh, isRefreshing = isRefreshing, showHeader = showHeader)
                }
                else -> {}
            }
        }
    }
}

/**
 * Chooses one of three layouts: a single placeholder item for a null or empty list, category
 * sections when showHeader is set, or one row per alarm in list order. Both navigation callbacks
 * are built here from the current context and handed to every item composable, so the Activity
 * starts and their logging live in one place.
 */
@Composable
fun AlarmListContent(alarmList: ArrayList<SdkAlarm>?, onRefresh: () -> Unit = {}, isRefreshing: Boolean, showHeader: Boolean = false) {
    val context = LocalContext.current
    // The alarm id may be null and is passed as is to AlarmActivity.start. Each open is logged as
    // a user interaction first.
    val openAlarmDetails: (Long?) -> Unit = { alarmId ->
        SkyresponseLogger.logDebug("openAlarmDetailsScreen: $alarmId", LogSource(LogUtils.className, LogUtils.lineNumber), LogType.USERINTERACTION, LogUtils.threadName, LogSensitivity.NONSENSITIVE)
        AlarmActivity.start(context, alarmId)
    }
    // An empty respondent id is still logged, but nothing is opened.
    val openRespondentScreen: (String) -> Unit = { respondentId ->
        SkyresponseLogger.logDebug("openRespondentScreen: $respondentId", LogSource(LogUtils.className, LogUtils.lineNumber), LogType.USERINTERACTION, LogUtils.threadName, LogSensitivity.NONSENSITIVE)
        if (respondentId.isNotEmpty()) {
            RespondentActivity.start(context, respondentId)
        }
    }
    PullToRefreshLazyColumn(
        content = {
            if (alarmList.isNullOrEmpty()) {
                // The placeholder is a single lazy item, so pull-to-refresh still works on an
                // empty list.
                item {
                    EmptyAlarmListScreenContent()

                }
            } else if (showHeader) {
                // The buckets are rebuilt from alarmList each time this content block runs, and
                // each keeps the input order of its alarms. Any other category, such as responded
                // or deactivated, is left out of the header layout entirely.
                val notRespondedAlarmsList = arrayListOf<SdkAlarm>()
                val myResponsibilityAlarmsList = arrayListOf<SdkAlarm>()
                val assignedAlarmsList = arrayListOf<SdkAlarm>()
                alarmList.forEach {
                    when (it.category) {
                        SdkAlarmCategory.notResponded -> {
                            notRespondedAlarmsList.add(it)
                        }
                        SdkAlarmCategory.myResponsibility -> {
                            myResponsibilityAlarmsList.add(it)
                        }
                        SdkAlarmCategory.assigned -> {
                            assignedAlarmsList.add(it)
                        }
                        else -> {

                        }
                    }
                }

                // Sections always come in the order assigned, not responded, my responsibility,
                // and a label appears only when its bucket is non-empty. Example: notResponded A,
                // assigned B, myResponsibility C, assigned D gives label, B, D, label, A, label,
                // C.
                if (assignedAlarmsList.size > 0) {
                    item {
                        AssignedAlarmsLabelContent()
                    }
                    // Items receive the whole bucket plus an index rather than a single alarm, and
                    // the other buckets are passed along as well.
                    items (assignedAlarmsList.size) { index ->
                        AssignedAlarmItem(assignedAlarmsList, openAlarmDetails, openRespondentScreen, notRespondedAlarmsList, myResponsibilityAlarmsList, index)
                    }
                }

                if (notRespondedAlarmsList.size > 0) {
                    item {
                        NotRespondedAlarmsLabelContent()
                    }
                    // The not-responded rows also receive the my-responsibility bucket.
                    items(notRespondedAlarmsList.size) {index ->
                        NotRespondedAlarmItem(notRespondedAlarmsList, openAlarmDetails, openRespondentScreen, myResponsibilityAlarmsList, index)
                    }
                }

                if (myResponsibilityAlarmsList.size > 0) {
                    item {
                        MyResponsibilityAlarmsLabelContent()
                    }
                    // The last section passes only its own bucket and the index.
                    items(myResponsibilityAlarmsList.size) {index ->
                        MyResponsibilityAlarmItem(myResponsibilityAlarmsList, openAlarmDetails, openRespondentScreen, index)
                    }
                }
            } else {
                // The flat layout indexes straight into alarmList, which is non-empty on this
                // branch.
                items(alarmList.size) { index ->
                    AlarmItem(alarmList, openAlarmDetails, openRespondentScreen, index)
                }
            }
        },
        isRefreshing = isRefreshing,
        onRefresh = onRefresh,
        modifier = Modifier.background(Color.White)
    )
}

/**
 * Returns three colours for an alarm. color1 and color2 come from the same resource in every
 * branch, and color3 is the initials colour, or null for notResponded. A null hasGarantSptAlarm
 * counts as false. A category that matches no branch keeps Transparent for all three. Example:
 * alarmColorType 3 with myResponsibility and true falls back to palette 5 and gives
 * primary_my_presence_alarm_5 twice and presence_my_alarm_initials_5.
 */
@Composable
fun getColorsForAlarmItem(
    alarmColorType: Int,
    category: SdkAlarmCategory,
    hasGarantSptAlarm: Boolean?
): Triple<Color, Color, Color?> {
    // Transparent start values are what the Triple holds if no category branch below assigns a
    // colour.
    var color1 = Color.Transparent
    var color2 = Color.Transparent
    var color3: Color? = Color.Transparent
    // Unknown color types fall back to the type 5 palette
    when (if (alarmColorType == 7 || alarmColorType == 8 || alarmColorType == 9) alarmColorType else 5) {
        5 -> {
            when (category) {
                SdkAlarmCategory.assigned -> {
                    color1 = colorResource(id = R.color.primary_assigned_alarm_5)
                    color2 = colorResource(id = R.color.primary_assigned_alarm_5)
                    color3 = colorResource(id = R.color.assigned_alarm_initials_5)
                }
                SdkAlarmCategory.notResponded -> {
                    color1 = colorResource(id = R.color.primary_not_responded_alarm_5)
                    color2 = colorResource(id = R.color.primary_not_responded_alarm_5)
                    // Callers receive null rather than a colour here and must handle a missing
                    // initials colour.
                    color3 = null
                }
                SdkAlarmCategory.myResponsibility -> {
                    // The presence variant is chosen only when the flag is explicitly true; false
                    // and null both take the plain branch.
                    if (hasGarantSptAlarm != null && hasGarantSptAlarm) {
                        color1 = colorResource(id = R.color.primary_my_presence_alarm_5)
                        color2 = colorResource(id = R.color.primary_my_presence_alarm_5)
                        color3 = colorResource(id = R.color.presence_my_alarm_initials_5)
                    } else {
                        color1 = colorResource(id = R.color.primary_my_alarm_5)
                        color2 = colorResource(id = R.color.primary_my_alarm_5)
                        color3 = colorResource(id = R.color.my_alarm_initials_5)
                    }
                }
                SdkAlarmCategory.responded -> {
                    if (hasGarantSptAlarm != null && hasGarantSptAlarm) {
                        color1 = colorResource(id = R.color.primary_responded_presence_alarm_5)
                        color2 = colorResource(id = R.color.primary_responded_presence_alarm_5)
                        color3 = colorResource(id = R.color.presence_responded_alarm_initials_5)
                    } else {
                        color1 = colorResource(id = R.color.primary_responded_alarm_5)
                        color2 = colorResource(id = R.color.primary_responded_alarm_5)
                        color3 = colorResource(id = R.color.responded_alarm_initials_5)
                    }
                }
                SdkAlarmCategory.deactivated -> {
                    color1 = colorResource(id = R.color.primary_deactivated_alarm_5)
                    color2 = colorResource(id = R.color.primary_deactivated_alarm_5)
                    color3 = colorResource(id = R.color.deactivated_alarm_initials_5)
                }
            }
        }
        // Palettes 7, 8 and 9 repeat the type 5 structure with their own resource suffix. A change
        // to one category's colours has to be repeated in all four blocks.
        7 -> {
            when (category) {
                SdkAlarmCategory.assigned -> {
                    color1 = colorResource(id = R.color.primary_assigned_alarm_7)
                    color2 = colorResource(id = R.color.primary_assigned_alarm_7)
                    color3 = colorResource(id = R.color.assigned_alarm_initials_7)
                }
                SdkAlarmCategory.notResponded -> {
                    color1 = colorResource(id = R.color.primary_not_responded_alarm_7)
                    color2 = colorResource(id = R.color.primary_not_responded_alarm_7)
                    color3 = null
                }
                SdkAlarmCategory.myResponsibility -> {
                    if (hasGarantSptAlarm != null && hasGarantSptAlarm) {
                        color1 = colorResource(id = R.color.primary_my_presence_alarm_7)
                        color2 = colorResource(id = R.color.primary_my_presence_alarm_7)
                        color3 = colorResource(id = R.color.presence_my_alarm_initials_7)
                    } else {
                        color1 = colorResource(id = R.color.primary_my_alarm_7)
                        color2 = colorResource(id = R.color.primary_my_alarm_7)
                        color3 = colorResource(id = R.color.my_alarm_initials_7)
                    }
                }
                SdkAlarmCategory.responded -> {
                    if (hasGarantSptAlarm != null && hasGarantSptAlarm) {
                        color1 = colorResource(id = R.color.primary_responded_presence_alarm_7)
                        color2 = colorResource(id = R.color.primary_responded_presence_alarm_7)
                        color3 = colorResource(id = R.color.presence_responded_alarm_initials_7)
                    } else {
                        color1 = colorResource(id = R.color.primary_responded_alarm_7)
                        color2 = colorResource(id = R.color.primary_responded_alarm_7)
                        color3 = colorResource(id = R.color.responded_alarm_initials_7)
                    }
                }
                SdkAlarmCategory.deactivated -> {
                    color1 = colorResource(id = R.color.primary_deactivated_alarm_7)
                    color2 = colorResource(id = R.color.primary_deactivated_alarm_7)
                    color3 = colorResource(id = R.color.deactivated_alarm_initials_7)
                }
            }
        }
        8 -> {
            when (category) {
                SdkAlarmCategory.assigned -> {
                    color1 = colorResource(id = R.color.primary_assigned_alarm_8)
                    color2 = colorResource(id = R.color.primary_assigned_alarm_8)
                    color3 = colorResource(id = R.color.assigned_alarm_initials_8)
                }
                SdkAlarmCategory.notResponded -> {
                    color1 = colorResource(id = R.color.primary_not_responded_alarm_8)
                    color2 = colorResource(id = R.color.primary_not_responded_alarm_8)
                    color3 = null
                }
                SdkAlarmCategory.myResponsibility -> {
                    if (hasGarantSptAlarm != null && hasGarantSptAlarm) {
                        color1 = colorResource(id = R.color.primary_my_presence_alarm_8)
                        color2 = colorResource(id = R.color.primary_my_presence_alarm_8)
                        color3 = colorResource(id = R.color.presence_my_alarm_initials_8)
                    } else {
                        color1 = colorResource(id = R.color.primary_my_alarm_8)
                        color2 = colorResource(id = R.color.primary_my_alarm_8)
                        color3 = colorResource(id = R.color.my_alarm_initials_8)
                    }
                }
                SdkAlarmCategory.responded -> {
                    if (hasGarantSptAlarm != null && hasGarantSptAlarm) {
                        color1 = colorResource(id = R.color.primary_responded_presence_alarm_8)
                        color2 = colorResource(id = R.color.primary_responded_presence_alarm_8)
                        color3 = colorResource(id = R.color.presence_responded_alarm_initials_8)
                    } else {
                        color1 = colorResource(id = R.color.primary_responded_alarm_8)
                        color2 = colorResource(id = R.color.primary_responded_alarm_8)
                        color3 = colorResource(id = R.color.responded_alarm_initials_8)
                    }
                }
                SdkAlarmCategory.deactivated -> {
                    color1 = colorResource(id = R.color.primary_deactivated_alarm_8)
                    color2 = colorResource(id = R.color.primary_deactivated_alarm_8)
                    color3 = colorResource(id = R.color.deactivated_alarm_initials_8)
                }
            }
        }
        9 -> {
            when (category) {
                SdkAlarmCategory.assigned -> {
                    color1 = colorResource(id = R.color.primary_assigned_alarm_9)
                    color2 = colorResource(id = R.color.primary_assigned_alarm_9)
                    color3 = colorResource(id = R.color.assigned_alarm_initials_9)
                }
                SdkAlarmCategory.notResponded -> {
                    color1 = colorResource(id = R.color.primary_not_responded_alarm_9)
                    color2 = colorResource(id = R.color.primary_not_responded_alarm_9)
                    color3 = null
                }
                SdkAlarmCategory.myResponsibility -> {
                    if (hasGarantSptAlarm != null && hasGarantSptAlarm) {
                        color1 = colorResource(id = R.color.primary_my_presence_alarm_9)
                        color2 = colorResource(id = R.color.primary_my_presence_alarm_9)
                        color3 = colorResource(id = R.color.presence_my_alarm_initials_9)
                    } else {
                        color1 = colorResource(id = R.color.primary_my_alarm_9)
                        color2 = colorResource(id = R.color.primary_my_alarm_9)
                        color3 = colorResource(id = R.color.my_alarm_initials_9)
                    }
                }
                SdkAlarmCategory.responded -> {
                    if (hasGarantSptAlarm != null && hasGarantSptAlarm) {
                        color1 = colorResource(id = R.color.primary_responded_presence_alarm_9)
                        color2 = colorResource(id = R.color.primary_responded_presence_alarm_9)
                        color3 = colorResource(id = R.color.presence_responded_alarm_initials_9)
                    } else {
                        color1 = colorResource(id = R.color.primary_responded_alarm_9)
                        color2 = colorResource(id = R.color.primary_responded_alarm_9)
                        color3 = colorResource(id = R.color.responded_alarm_initials_9)
                    }
                }
                SdkAlarmCategory.deactivated -> {
                    color1 = colorResource(id = R.color.primary_deactivated_alarm_9)
                    color2 = colorResource(id = R.color.primary_deactivated_alarm_9)
                    color3 = colorResource(id = R.color.deactivated_alarm_initials_9)
                }
            }
        }
    }
    // The Triple order is the contract for callers: two primary colours first, then the optional
    // initials colour.
    return Triple(color1, color2, color3)
}

/**
 * Resolves an icon by resource name at runtime. It tries ic_alarm_ followed by alarmColorType,
 * then ic_alarm_ followed by alarmType, then the bundled ic_alarm_0. getIdentifier returns 0 when
 * no drawable has that name, and that 0 triggers each fallback. A null argument is concatenated as
 * the text null, so that lookup just misses. Example: alarmColorType 7 with no ic_alarm_7 and
 * alarmType 2 with ic_alarm_2 present gives ic_alarm_2.
 */
@Composable
fun getDrawablePainter(alarmColorType: Int? = null, alarmType: Int? = null): Painter {
    val context = LocalContext.current
    val icTypeName = "ic_alarm_" + alarmColorType
    // The package name is taken from a known resource id, so the lookup searches the package that
    // owns this module's resources.
    var drawableId = context.resources.getIdentifier(
        icTypeName, "drawable", context.resources.getResourcePackageName(R.id.used_for_package_name_retrieval)
    )
    // Falls back to the alarm type icon, then to the generic alarm icon
    if (drawableId == 0) {
        val alarmTypeName = "ic_alarm_" + alarmType
        drawableId = context.resources.getIdentifier(
            alarmTypeName, "drawable", context.resources.getResourcePackageName(R.id.used_for_package_name_retrieval)
        )
        if (drawableId == 0) {
            // This is the only id referenced statically, so the fallback always resolves to an
            // existing drawable.
            drawableId = R.drawable.ic_alarm_0
        }
    }
    // painterResource is given whichever id survived the fallbacks, so the caller always gets a
    // painter.
    val painter = painterResource(id = drawableId)
    return painter
}

/**
 * Builds ten alarms whose flags come from i modulo 2, 4, 5, 6 and 10, so several combinations
 * appear in the tabbed, scheduled layout. Arguments follow the positional order of SdkAlarm's
 * constructor.
 */
@Preview
@Composable
fun AlarmListScreenPreview() {
    val dummyList = arrayListOf<SdkAlarm>()
    for (i in 1..10) {
        val hasGarantSptAlarm = i % 2 == 0
        val isOfflineActionsAlarm = i % 4 == 0
        val isChewieBitAlarm = i % 10 == 0
        val isNonStandard = i % 5 == 0
        val isMyResponsibilityAlarm = i % 6 == 0

        // The value in the colour-type position is 5 when i is a multiple of 4, otherwise 7 for
        // even i and 8 for odd i. For example, i = 4 and i = 8 give 5, i = 2 and i = 6 give 7, and
        // i = 3 gives 8. Multiples of 6 get null in two text positions, and even i get non-empty
        // text in the second-to-last argument.
        val alarm = SdkAlarm(
            i.toString(), null, "Test Alarm $i", null, null, null, null, null, isChewieBitAlarm.not(), null,
            100, null, null, null, null, null, "2024-05-09T15:01:09Z", "2024-05-09T14:01:09Z", null, null,
            null, null, null, null, null, null, null, null, null, null,
            if (isOfflineActionsAlarm) 5 else if (hasGarantSptAlarm) 7 else 8, null, null, null, null,
            if (hasGarantSptAlarm) "2024-04-10T13:37:09Z" else null,
            "DORO,CareMobile,Scaip",
            null,
            if (isMyResponsibilityAlarm) null else (i + 1).toString(),
            isNonStandard,
            if (isMyResponsibilityAlarm) null else "FD",
            null,
            null,
            2,
            if (hasGarantSptAlarm) "Living Room" else "",
            isOfflineActionsAlarm
        )
        dummyList.add(alarm)
    }
    // Runs with the app theme, tabbed layout and scheduled mode on, so both pager levels render.
    SkyresponseTheme {
        AlarmListScreenContent(
            isSingleListMode = false,
            isScheduledMode = true,
            isRefreshing = false,
            alarmListState = dummyList
        )
    }
}

/**
 * An empty list makes every outer tab, and every inner tab within it, show the empty placeholder.
 */
@Preview
@Composable
fun EmptyAlarmListScreenPreview() {
    val dummyList = arrayListOf<SdkAlarm>()
    SkyresponseTheme {
        AlarmListScreenContent(
            isSingleListMode = false,
            isScheduledMode = true,
            isRefreshing = false,
            alarmListState = dummyList
        )
    }
}
