package com.quanevio.skyresponsesharedsdk.presenter.viewmodel

import com.quanevio.skyresponsesharedsdk.data.repository.AlarmsRepository
import com.quanevio.skyresponsesharedsdk.data.repository.SettingsRepository
import com.quanevio.skyresponsesharedsdk.data.repository.model.SdkSortType
import com.quanevio.skyresponsesharedsdk.logger.LogSensitivity
import com.quanevio.skyresponsesharedsdk.logger.LogType
import com.quanevio.skyresponsesharedsdk.logger.SkyresponseLogger
import com.quanevio.skyresponsesharedsdk.utils.LoggerUtils
import com.quanevio.skyresponsesharedsdk.utils.asCommonFlow

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update

/**
 *  :param repository: AlarmsRepository providing the alarm list and its sorting
 *  If no alarm job is running yet, begin to fetch the alarm list
 *
 *  The view model responsible for the AlarmList view
 */
class AlarmListViewModel(
    private val repository: AlarmsRepository,
    settingsRepository: SettingsRepository
    ) : BaseViewModel() {

    /**
     *  list of alarms from the repository
     */
    val alarmList = repository.alarmList

    /**
     *  the method of sorting
     */
    private val _sortType: MutableStateFlow<SdkSortType> = MutableStateFlow(settingsRepository.selectedSortType?: SdkSortType.SortTypePriority)
    /**
     * Falls back to sorting by priority when no sort type is saved.
     */
    val sortType = _sortType.asCommonFlow()

    /**
     *  the order of sorting
     */
    private val _sortOrderAscending: MutableStateFlow<Boolean> = MutableStateFlow(settingsRepository.sortOrderAscending?: false)
    /**
     * Falls back to descending order when no order is saved.
     */
    val sortOrderAscending = _sortOrderAscending.asCommonFlow()

    private var alarmsJob: Job? = null

    init {
        if (alarmsJob == null || alarmsJob?.isCompleted == true) {
            val isChart = settingsRepository.checkIfPlanningViewIsEnabled()
            // Fetches the alarms once at creation, passing whether the planning view is enabled.
            alarmsJob = getAlarms(false, isChart)

            // Logs the size on every emission of the alarm list; a null list is logged as "null".
            // It stops when the view model is cleared.
            viewModelScope.launch(Dispatchers.IO) {
                alarmList.collect { alarmList ->
                    SkyresponseLogger.logDebug(
                        "AlarmListViewModel - Update to Alarm List, new size: ${alarmList?.size.toString()}",
                        LoggerUtils.source,
                        LogType.NETWORK,
                        LoggerUtils.thread,
                        LogSensitivity.NONSENSITIVE
                    )
                }
            }
        }
    }

    /**
     * update the sort type and sort order for filtering
     */
    fun updateSortSettings(sortType: SdkSortType?, sortOrderAscending: Boolean) {
        // A null sort type leaves the current type unchanged.
        sortType?.let { newSortType ->
            _sortType.update { newSortType }
        }
        // The order is updated even when the sort type is null.
        _sortOrderAscending.update { sortOrderAscending }
        // Receives the sort type exactly as given, null included, even though the exposed state
        // keeps the previous type.
        repository.sortAlarmList(sortType, sortOrderAscending)
    }
}
