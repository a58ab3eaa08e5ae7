package com.quanevio.skyresponsesharedsdk

import com.obrazo.reception.AppTestSupport
import com.obrazo.reception.DeviceTestRunner
import com.obrazo.reception.business.BusinessLogicRules
import com.quanevio.skyresponsesharedsdk.data.model.dataModels.SdkAlarm
import com.quanevio.skyresponsesharedsdk.data.model.dataModels.SdkAlarmCategory
import com.quanevio.skyresponsesharedsdk.data.model.dataModels.SdkAlarmDynamicDetails
import com.quanevio.skyresponsesharedsdk.data.repository.SettingsRepository
import com.quanevio.skyresponsesharedsdk.data.model.SdkCentralRespondentGroup
import com.quanevio.skyresponsesharedsdk.data.model.SdkCentralRespondentGroupList
import com.quanevio.skyresponsesharedsdk.data.repository.model.SdkAlarmComparator
import com.quanevio.skyresponsesharedsdk.data.repository.model.SdkSortType
import androidx.lifecycle.ViewModelStore
import com.quanevio.skyresponsesharedsdk.data.model.dataModels.SdkBaseWidget
import com.quanevio.skyresponsesharedsdk.data.model.dataModels.SdkWidgetSettings
import com.quanevio.skyresponsesharedsdk.data.model.dataModels.SdkWidgetType
import com.quanevio.skyresponsesharedsdk.data.model.dataModels.SdkWidgetVisibility
import com.quanevio.skyresponsesharedsdk.data.repository.AlarmsRepository
import com.quanevio.skyresponsesharedsdk.presenter.viewmodel.AlarmListViewModel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.json.Json
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext

/** The rules the SDK alarm list and details rest on: the category an alarm lands in, the list orders, a new alarm. */
@RunWith(DeviceTestRunner::class)
class SdkAlarmRulesTest {
    @After fun stop() = AppTestSupport.stopApp(null)

    private fun alarm(id: String, name: String? = null, priority: Int? = null, time: String = "2024-05-01T09:00:00Z") =
        SdkAlarm(alarmId = id, name = name, priority = priority, serverAlarmTime = time, active = true)

    @Test fun categoryOfAFetchedAlarm() {
        // a deactivated alarm stays deactivated, even when it was assigned to this respondent
        assertEquals(SdkAlarmCategory.deactivated, alarm("1").apply { active = false; called = true; calledAnswered = false }.category)
        assertEquals(SdkAlarmCategory.assigned, alarm("2").apply { called = true; calledAnswered = false; respondentId = "2" }.category)
        // an unanswered flag that is missing does not make it assigned
        assertEquals(SdkAlarmCategory.notResponded, alarm("3").apply { called = true }.category)
        assertEquals(SdkAlarmCategory.responded, alarm("4").apply { respondentId = "3"; respondentOwn = false }.category)
        // the respondent and ownership may come only in the dynamic details
        assertEquals(SdkAlarmCategory.myResponsibility, alarm("5").apply {
            dynamicDetails = SdkAlarmDynamicDetails(respondentId = "2", respondentOwn = true)
        }.category)
        assertEquals(SdkAlarmCategory.notResponded, alarm("6").apply { respondentId = ""; respondentOwn = true }.category)
        // only the new categories (assigned, not responded) are new; an alarm no longer stored has none
        assertTrue(BusinessLogicRules.alarmIsNew(SdkAlarmCategory.assigned.ordinal))
        assertTrue(BusinessLogicRules.alarmIsNew(SdkAlarmCategory.notResponded.ordinal))
        assertFalse(BusinessLogicRules.alarmIsNew(SdkAlarmCategory.myResponsibility.ordinal))
        assertFalse(BusinessLogicRules.alarmIsNew(null))
    }

    @Test fun comparatorOrdersMissingValues() {
        val settings = GlobalContext.get().get<SettingsRepository>()
        fun sorted(type: SdkSortType, ascending: Boolean, vararg alarms: SdkAlarm): List<String> {
            settings.selectedSortType = type
            settings.sortOrderAscending = ascending
            return alarms.sortedWith(SdkAlarmComparator()).map { it.alarmId }
        }
        // a missing priority counts as 1
        assertEquals(listOf("none", "two"), sorted(SdkSortType.SortTypePriority, true,
            alarm("two", priority = 2), alarm("none")))
        assertEquals(listOf("two", "none", "one"), sorted(SdkSortType.SortTypePriority, false,
            alarm("one", priority = 1, time = "2024-05-01T10:00:00Z"), alarm("two", priority = 2), alarm("none")))
        // unnamed alarms come first ascending, last descending; names compare with case
        assertEquals(listOf("unnamed", "Zed", "alf"), sorted(SdkSortType.SortTypeAlphabetically, true,
            alarm("alf", "alf"), alarm("Zed", "Zed"), alarm("unnamed")))
        assertEquals(listOf("alf", "Zed", "unnamed"), sorted(SdkSortType.SortTypeAlphabetically, false,
            alarm("unnamed"), alarm("Zed", "Zed"), alarm("alf", "alf")))
        // planning view: a planned deactivated alarm leads, also ahead of an active one with a higher priority
        settings.centralRespondentGroups = SdkCentralRespondentGroupList(arrayListOf(
            SdkCentralRespondentGroup(isSelected = true, usingPlanningView = true)))
        assertEquals(listOf("planned", "closed", "active"), sorted(SdkSortType.SortTypePriority, false,
            alarm("closed", priority = 3).apply { deactivatedAlarmTime = "2024-05-01T11:00:00Z" },
            alarm("active", priority = 2),
            alarm("planned", priority = 1).apply { deactivatedAlarmTime = "2024-05-01T11:00:00Z"; plannedTime = "2024-05-02T08:00:00Z" }))
    }

    @Test fun templateWidgetsEncodeAsTheyDecode() {
        // an alarm template's widgets, their settings included, come back as they were written
        val widgets = listOf(
            SdkBaseWidget(SdkWidgetType.AlarmActionSection, SdkWidgetVisibility.AlwaysOpen,
                SdkWidgetSettings.AlarmActionSectionSettings(hideReminder = true)),
            SdkBaseWidget(SdkWidgetType.UserInfoSection, SdkWidgetVisibility.DefaultOpen))
        val serializer = ListSerializer(SdkBaseWidget.serializer())
        assertEquals(widgets, Json.decodeFromString(serializer, Json.encodeToString(serializer, widgets)))
    }

    @Test fun alarmListStopsWatchingTheAlarmsWhenCleared() {
        // the list's view model watches the stored alarms while its screen lives, and no longer once cleared
        val repository = GlobalContext.get().get<AlarmsRepository>()
        val alarms = repository.javaClass.getDeclaredField("mutableAlarmListState").apply { isAccessible = true }
            .get(repository) as MutableStateFlow<*>
        val store = ViewModelStore()
        store.put("list", GlobalContext.get().get<AlarmListViewModel>())
        assertTrue("watching", AppTestSupport.idleUntil { alarms.subscriptionCount.value == 1 })
        store.clear()
        assertTrue("stopped", AppTestSupport.idleUntil { alarms.subscriptionCount.value == 0 })
    }
}
