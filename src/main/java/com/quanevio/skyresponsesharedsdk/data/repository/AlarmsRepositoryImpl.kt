/*
 * Keeps the alarm data for the SDK. It fetches alarm lists, details, templates and unit metadata
 * through AlarmsApi and MediaApi, and keeps alarms in a Realm database. getAlarms writes the
 * fetched alarms to Realm, sorts what the write returns with the injected comparator and publishes
 * it through alarmList. sortAlarmList stores the sort choices in settings and re-sorts that
 * published list. Push handling, removal, reminders and notification flags each run inside one
 * Realm write transaction. Queries map stored Alarm objects to SdkAlarm and narrow them by
 * category through getAlarmWithTypes. Each network method reads the token from settings before
 * calling the API, and logs any failure before rethrowing it.
 */
package com.quanevio.skyresponsesharedsdk.data.repository

import co.touchlab.kermit.Logger
import com.quanevio.skyresponsesharedsdk.data.database.alarms.Alarm
import com.quanevio.skyresponsesharedsdk.data.database.alarms.toModel
import com.quanevio.skyresponsesharedsdk.data.model.dataModels.SdkAlarm
import com.quanevio.skyresponsesharedsdk.data.model.dataModels.SdkAlarmAttachments
import com.quanevio.skyresponsesharedsdk.data.model.dataModels.SdkAlarmCategory
import com.quanevio.skyresponsesharedsdk.data.model.dataModels.SdkAlarmNote
import com.quanevio.skyresponsesharedsdk.data.model.dataModels.SdkBaseWidget
import com.quanevio.skyresponsesharedsdk.data.model.dataModels.SdkUnitMetadata
import com.quanevio.skyresponsesharedsdk.data.model.exception.SdkException
import com.quanevio.skyresponsesharedsdk.data.model.exception.SdkExceptionReason
import com.quanevio.skyresponsesharedsdk.data.network.AlarmsApi
import com.quanevio.skyresponsesharedsdk.data.network.MediaApi
import com.quanevio.skyresponsesharedsdk.data.repository.model.SdkAlarmComparator
import com.quanevio.skyresponsesharedsdk.data.repository.model.SdkPushMessage
import com.quanevio.skyresponsesharedsdk.data.repository.model.SdkSortType
import com.quanevio.skyresponsesharedsdk.logger.LogSensitivity
import com.quanevio.skyresponsesharedsdk.logger.LogType
import com.quanevio.skyresponsesharedsdk.logger.SkyresponseLogger
import com.quanevio.skyresponsesharedsdk.utils.CommonFlow
import com.quanevio.skyresponsesharedsdk.utils.asCommonFlow
import com.quanevio.skyresponsesharedsdk.utils.LoggerUtils
import io.ktor.serialization.JsonConvertException
import io.realm.kotlin.Realm
import io.realm.kotlin.RealmConfiguration
import io.realm.kotlin.ext.query
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.getAndUpdate
import kotlinx.coroutines.launch
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import org.koin.core.qualifier.named
import java.util.concurrent.CancellationException
import com.quanevio.skyresponsesharedsdk.data.model.dataModels.SdkAlarmHistory
import com.quanevio.skyresponsesharedsdk.data.model.dataModels.SdkAlarmUserDetails

class AlarmsRepositoryImpl : AlarmsRepository, KoinComponent {
    /**
     * Koin's inject() is a lazy delegate, so each dependency is resolved on first use rather than
     * when the repository is built.
     */
    private val alarmsApi: AlarmsApi by inject()
    private val mediaApi: MediaApi by inject()
    private val logger: Logger by inject()
    private val settings: SettingsRepository by inject()
    /**
     * The qualifier selects the alarm-specific configuration among several RealmConfiguration
     * bindings.
     */
    private val alarmRealmConfiguration: RealmConfiguration by inject(named("alarmRealmConfiguration"))
    /**
     * The Realm is opened on first access by any Realm-backed method and then reused for the life
     * of this instance.
     */
    private val alarmRealm by lazy { Realm.open(alarmRealmConfiguration) }
    private val alarmComparator: SdkAlarmComparator by inject()

    /**
     * Null means no list has been loaded yet, which is distinct from an empty list; getAlarms
     * replaces it with a fresh ArrayList each time.
     */
    private val mutableAlarmListState = MutableStateFlow<ArrayList<SdkAlarm>?>(null)
    override val alarmList: CommonFlow<ArrayList<SdkAlarm>?> = mutableAlarmListState.asCommonFlow()

    /**
     * A null argument leaves that stored setting unchanged. Settings are written before the
     * re-sort, so a comparator that reads them sees the new values.
     */
    override fun sortAlarmList(sortType: SdkSortType?, sortOrderAscending: Boolean?) {
        sortType?.let {
            settings.selectedSortType = sortType
        }
        sortOrderAscending?.let {
            settings.sortOrderAscending = sortOrderAscending
        }

        // Nothing is published while no list has been loaded. StateFlow compares by equals, so if
        // re-sorting leaves the order unchanged, collectors get no new emission.
        if (mutableAlarmListState.value != null) {
            mutableAlarmListState.getAndUpdate { ArrayList(mutableAlarmListState.value!!.sortedWith(alarmComparator)) }
        }
    }

    /**
     * The steps run in order: token, network fetch, Realm write, sort, publish. The catch order
     * matters. CancellationException extends IllegalStateException, so it is handled first and is
     * never wrapped. SdkException is caught before Exception so its reason survives. Parse
     * failures become ParseResponseError and anything else becomes NetworkError.
     */
    override suspend fun getAlarms(onlyActive: Boolean, isScheduledViewMode: Boolean) {
        try {
            SkyresponseLogger.logDebug(
                "AlarmRepository,GetAlarms - Starting to update Alarm List, current size: ${mutableAlarmListState.value?.size}",
                source = LoggerUtils.source,
                type = LogType.NETWORK,
                executor = LoggerUtils.thread,
                sensitivity = LogSensitivity.NONSENSITIVE
            )

            val token = settings.getTokenOrThrowEmptyTokenError()
            val alarms = alarmsApi.getAlarms(token, onlyActive, isScheduledViewMode)
            // Realm's write runs the block in a transaction and returns its result. The published
            // list therefore comes from what GetAlarmsResultBlock returns, not straight from the
            // API response.
            val result = alarmRealm.write(
                GetAlarmsResultBlock(alarms)
            )
            val sortedAlarms = result.sortedWith(alarmComparator)
            // The flow is updated only after the write succeeds; on any earlier failure the
            // previously published list stays as it was.
            mutableAlarmListState.getAndUpdate { ArrayList(sortedAlarms) }
            SkyresponseLogger.logDebug(
                "AlarmRepository,GetAlarms - Finished updating Alarm List, new size: ${mutableAlarmListState.value?.size}",
                source = LoggerUtils.source,
                type = LogType.NETWORK,
                executor = LoggerUtils.thread,
                sensitivity = LogSensitivity.NONSENSITIVE
            )
        } catch (ce: CancellationException) {
            // Falls back to a fixed text when the exception carries no message, so the log entry
            // is never blank.
            val message =
                ce.message.orEmpty().ifEmpty { "AlarmsRepository,GetAlarms - Coroutine cancelled when getting alarms" }
            SkyresponseLogger.logError(
                message,
                source = LoggerUtils.source,
                type = LogType.NETWORK,
                executor = LoggerUtils.thread,
                sensitivity = LogSensitivity.NONSENSITIVE,
                throwable = ce
            )
            // The cancellation is rethrown as is, so the caller's scope sees it as cancellation.
            throw ce
        } catch (ie: IllegalArgumentException) {
            val message =
                ie.message.orEmpty().ifEmpty { "AlarmsRepository,GetAlarms - IllegalArgumentException Error when getting alarms" }
            SkyresponseLogger.logError(
                message,
                source = LoggerUtils.source,
                type = LogType.NETWORK,
                executor = LoggerUtils.thread,
                sensitivity = LogSensitivity.NONSENSITIVE,
                throwable = ie
            )
            // Argument errors during response handling are reported to callers as a parse failure,
            // with the original exception kept as the cause.
            throw SdkException(
                reason = SdkExceptionReason.ParseResponseError,
                throwable = ie
            )
        } catch (jce: JsonConvertException) {
            val message =
                jce.message.orEmpty().ifEmpty { "AlarmsRepository,GetAlarms - JsonConvertException Error when getting alarms" }
            SkyresponseLogger.logError(
                message,
                source = LoggerUtils.source,
                type = LogType.NETWORK,
                executor = LoggerUtils.thread,
                sensitivity = LogSensitivity.NONSENSITIVE,
                throwable = jce
            )
            throw SdkException(
                reason = SdkExceptionReason.ParseResponseError,
                throwable = jce
            )
        } catch (se: SdkException) {
            SkyresponseLogger.logError(
                se.message.orEmpty().ifEmpty { "AlarmsRepository,GetAlarms - Sdk Error when getting alarms" },
                source = LoggerUtils.source,
                type = LogType.NETWORK,
                executor = LoggerUtils.thread,
                sensitivity = LogSensitivity.NONSENSITIVE,
                throwable = se
            )
            // An SdkException already carries a reason, so it is rethrown unchanged rather than
            // rewrapped as NetworkError.
            throw se
        } catch (e: Exception) {
            val message =
                e.message.orEmpty().ifEmpty { "AlarmsRepository,GetAlarms - Unknown Error when getting alarms" }
            SkyresponseLogger.logError(
                message,
                source = LoggerUtils.source,
                type = LogType.NETWORK,
                executor = LoggerUtils.thread,
                sensitivity = LogSensitivity.NONSENSITIVE,
                throwable = e
            )
            // Any failure not matched above, including I/O errors, reaches callers as
            // NetworkError.
            throw SdkException(
                reason = SdkExceptionReason.NetworkError,
                throwable = e
            )
        }
    }

    /**
     * Flattens the widgets of every layout, in layout order, into one list. It returns null when
     * the API returns null or has no layouts; layouts without widgets give an empty list. Unlike
     * getAlarms, errors are logged with the Kermit logger and rethrown unchanged.
     */
    override suspend fun getTemplates(templateName: String, source: String?): List<SdkBaseWidget>? {
        return try {
            val token = settings.getTokenOrThrowEmptyTokenError()
            alarmsApi.getTemplates(token, templateName, source)?.layouts?.let { layouts ->
                val widgets = arrayListOf<SdkBaseWidget>()
                layouts.forEach {
                    widgets.addAll(it.widgets)
                }
                widgets
            }
        } catch (ex: Exception) {
            logger.e(ex.message.orEmpty().ifEmpty { "AlarmsRepository - Unknown Error when getTemplate" }, ex)
            throw ex
        }
    }

    /**
     * Builds a full alarm from several sequential calls made after the details arrive. Any one
     * failing call fails the whole method, so no partly filled alarm is returned.
     */
    override suspend fun getAlarmDetails(alarmId: String): SdkAlarm? {
        return try {
            val token = settings.getTokenOrThrowEmptyTokenError()
            alarmsApi.getAlarmDetails(token, alarmId)?.apply {
                attachments = alarmsApi.getAlarmAttachments(token, alarmId)
                // Inside apply, userId is the fetched alarm's own property, so the user details
                // and history are for the user named in the response.
                userDetails = alarmsApi.getAlarmUserDetails(token, alarmId, userId)
                history = alarmsApi.getAlarmHistory(token, alarmId, userId)
                if (template == null) {
                    // When the details omit a template, the one stored locally in Realm for the
                    // same alarmId is used; it stays null if no stored alarm exists.
                    template = getAlarmByAlarmId(alarmId)?.template
                }
                // Images are downloaded only when the user details name them; the full image and
                // the thumbnail are fetched separately.
                userDetails?.image?.let {
                    imageByteArray = mediaApi.getFile(token, it)
                }
                userDetails?.imageThumb?.let {
                    imageThumbByteArray = mediaApi.getFile(token, it)
                }
            }
        } catch (ex: Exception) {
            logger.e(ex.message.orEmpty().ifEmpty { "AlarmsRepository - Unknown Error when getting alarm details" }, ex)
            throw ex
        }
    }

    /**
     * Like the other thin wrappers below, this passes the token and arguments straight to the API
     * and rethrows any failure unchanged after logging it.
     */
    override suspend fun getAlarmAttachments(alarmId: String): SdkAlarmAttachments? {
        return try {
            val token = settings.getTokenOrThrowEmptyTokenError()
            alarmsApi.getAlarmAttachments(token, alarmId)
        } catch (ex: Exception) {
            logger.e(ex.message.orEmpty().ifEmpty { "AlarmsRepository - Unknown Error when getting alarm attachments" }, ex)
            throw ex
        }
    }

    override suspend fun getAlarmUserDetails(alarmId: String, userId: Int): SdkAlarmUserDetails? {
        return try {
            val token = settings.getTokenOrThrowEmptyTokenError()
            alarmsApi.getAlarmUserDetails(token, alarmId, userId)
        } catch (ex: Exception) {
            logger.e(ex.message.orEmpty().ifEmpty { "AlarmsRepository - Unknown Error when getting user details" }, ex)
            throw ex
        }
    }

    override suspend fun getAlarmHistory(alarmId: String, userId: Int?): ArrayList<SdkAlarmHistory>? {
        return try {
            val token = settings.getTokenOrThrowEmptyTokenError()
            alarmsApi.getAlarmHistory(token, alarmId, userId)
        } catch (ex: Exception) {
            logger.e(ex.message.orEmpty().ifEmpty { "AlarmsRepository - Unknown Error when getting alarm history" }, ex)
            throw ex
        }
    }

    /**
     * Paging values are passed through as given; this method neither checks nor clamps them.
     */
    override suspend fun getAlarmNotesForUser(alarmId: String, userId: Int, noteType: String, page: Int, pageSize: Int): ArrayList<SdkAlarmNote>? {
        return try {
            val token = settings.getTokenOrThrowEmptyTokenError()
            alarmsApi.getAlarmNotesForUser(token, alarmId, userId, noteType, page, pageSize)
        } catch (ex: Exception) {
            logger.e(ex.message.orEmpty().ifEmpty { "AlarmsRepository - Unknown Error when getting alarm history" }, ex)
            throw ex
        }
    }

    override suspend fun sendAcknowledgment(alarmId: String): Boolean {
        return try {
            val token = settings.getTokenOrThrowEmptyTokenError()
            val result = alarmsApi.sendAcknowledgment(token, alarmId)
            // Only the success flag of the response body is returned to the caller.
            result.data.success
        } catch (ex: Exception) {
            logger.e(ex.message.orEmpty().ifEmpty { "AlarmsRepository - Unknown Error when getting alarm history" }, ex)
            throw ex
        }
    }

    /**
     * The API result is discarded; success is signalled only by returning without an exception.
     */
    override suspend fun sendAssignedAlarmDeliveryConfirmation(alarmId: String) {
        try {
            val token = settings.getTokenOrThrowEmptyTokenError()
            alarmsApi.sendCallRespondentDelivered(token, alarmId)
        } catch (ex: Exception) {
            logger.e(ex.message.orEmpty().ifEmpty { "AlarmsRepository - Unknown Error when sending assigned alarm delivery confirmation" }, ex)
            throw ex
        }
    }

    /**
     * Fire-and-forget: this returns at once and runs the call on a new IO scope that no caller can
     * cancel. Failures are swallowed here because the suspend version already logged them;
     * cancellation is rethrown so the coroutine still ends as cancelled.
     */
    fun sendAssignedAlarmDeliveryConfirmationAsync(alarmId: String) {
        CoroutineScope(Dispatchers.IO).launch {
            try {
                sendAssignedAlarmDeliveryConfirmation(alarmId)
            } catch (ce: CancellationException) {
                throw ce
            } catch (ex: Exception) {
                // Already logged by sendAssignedAlarmDeliveryConfirmation.
            }
        }
    }

    /**
     * All push handling runs inside one write transaction. The block gets this repository so it
     * can call back into it, and its Boolean result is returned.
     */
    override suspend fun handlePushAlarm(pushMessage: SdkPushMessage): Boolean {
        return alarmRealm.write(
            HandlePushAlarmWriteBlock(
                pushMessage,
                this@AlarmsRepositoryImpl
            )
        )
    }

    /**
     * Runs the removal in its own write transaction.
     */
    override suspend fun removeAlarmByAlarmId(alarmId: String) {
        alarmRealm.write(
            RemoveAlarmWriteBlock(alarmId)
        )
    }

    override suspend fun removeAllAlarms() {
        alarmRealm.write(
            RemoveAllAlarmsWriteBlock
        )
    }

    /**
     * A synchronous read matching the numeric id field. It returns the first match mapped to
     * SdkAlarm, or null when nothing matches.
     */
    override fun getAlarmById(alarmId: Long): SdkAlarm? =
        alarmRealm.query<Alarm>("id == $0", alarmId).first().find()?.toModel()

    /**
     * Same as getAlarmById, but it matches the string alarmId field instead of the numeric id.
     */
    override fun getAlarmByAlarmId(alarmId: String): SdkAlarm? =
        alarmRealm.query<Alarm>("alarmId == $0", alarmId).first().find()?.toModel()

    /**
     * The lambda object is invoked with the transaction's MutableRealm, so the flag change commits
     * or rolls back as one unit.
     */
    override suspend fun updateAlarmNotificationByAlarmId(alarmId: String, canceled: Boolean) {
        alarmRealm.write {
            AlarmsRepositoryImplUpdateAlarmNotificationByAlarmIdLambda(alarmId, canceled)(this)
        }
    }

    /**
     * Returns whatever RemindAlarmWriteBlock yields from inside the transaction.
     */
    override suspend fun remindAlarmByAlarmId(alarmId: String, level: Int?, useSound: String?): Boolean =
        alarmRealm.write {
            RemindAlarmWriteBlock(alarmId, level, useSound)(this)
        }

    /**
     * Maps an empty metadata list to null, so [] and a missing result look the same to callers. It
     * uses the same exception mapping as getAlarms.
     */
    override suspend fun getUnitsMetadata(alarmId: String): ArrayList<SdkUnitMetadata>? {
        return try {
            val token = settings.getTokenOrThrowEmptyTokenError()
            val response = alarmsApi.getUnitsMetadata(token, alarmId)
            response.unitMetadata.ifEmpty {
                null
            }
        } catch (ie: IllegalArgumentException) {
            val message =
                ie.message.orEmpty().ifEmpty { "AlarmsRepository,getUnitsMetadata - IllegalArgumentException Error when getting units metadata" }
            SkyresponseLogger.logError(
                message,
                source = LoggerUtils.source,
                type = LogType.NETWORK,
                executor = LoggerUtils.thread,
                sensitivity = LogSensitivity.NONSENSITIVE,
                throwable = ie
            )
            throw SdkException(
                reason = SdkExceptionReason.ParseResponseError,
                throwable = ie
            )
        } catch (jce: JsonConvertException) {
            val message =
                jce.message.orEmpty().ifEmpty { "AlarmsRepository,getUnitsMetadata - JsonConvertException Error when getting units metadata" }
            SkyresponseLogger.logError(
                message,
                source = LoggerUtils.source,
                type = LogType.NETWORK,
                executor = LoggerUtils.thread,
                sensitivity = LogSensitivity.NONSENSITIVE,
                throwable = jce
            )
            throw SdkException(
                reason = SdkExceptionReason.ParseResponseError,
                throwable = jce
            )
        } catch (se: SdkException) {
            // When the exception has a message, the log line adds the reason so the two can be
            // read together.
            val message = if(se.message.isNullOrEmpty()) {
                "AlarmsRepository,getUnitsMetadata - Sdk Error when getting units metadata"
            } else {
                "AlarmsRepository,getUnitsMetadata - Error message: ${se.message}, reason: ${se.reason}"
            }
            SkyresponseLogger.logError(
                message,
                source = LoggerUtils.source,
                type = LogType.NETWORK,
                executor = LoggerUtils.thread,
                sensitivity = LogSensitivity.NONSENSITIVE,
                throwable = se
            )
            throw se
        } catch (e: Exception) {
            val message =
                e.message.orEmpty().ifEmpty { "AlarmsRepository,getUnitsMetadata - Unknown Error when getting units metadata" }
            SkyresponseLogger.logError(
                message,
                source = LoggerUtils.source,
                type = LogType.NETWORK,
                executor = LoggerUtils.thread,
                sensitivity = LogSensitivity.NONSENSITIVE,
                throwable = e
            )
            throw SdkException(
                reason = SdkExceptionReason.NetworkError,
                throwable = e
            )
        }
    }

    /**
     * Selects alarms whose notification was sent and not canceled. An empty query returns an empty
     * list without running the category filter.
     */
    override fun getAllNotCanceledAlarmNotifications(): ArrayList<SdkAlarm> {
        val allUncanceledAlarmsRealmList =
            alarmRealm.query<Alarm>("cancelNotification == $0 AND notificationSent == $1", false, true).find()
        return if (allUncanceledAlarmsRealmList.isNotEmpty()) {
            val allUncanceledAlarmsList =
                ArrayList(allUncanceledAlarmsRealmList.map { it.toModel() })
            // Two categories take the multi-category branch of getAlarmWithTypes, which sorts with
            // ServerAlarmTimeComparator2.
            val types = arrayListOf(SdkAlarmCategory.notResponded, SdkAlarmCategory.assigned)
            ArrayList(getAlarmWithTypes(allUncanceledAlarmsList, types))
        } else ArrayList()
    }

    /**
     * All listed alarms get the same notificationSent value in a single transaction.
     */
    override suspend fun updateAlarmNotifications(alarmList: List<SdkAlarm>, notificationSent: Boolean) {
        alarmRealm.write {
            AlarmsRepositoryImplUpdateAlarmNotificationsLambda(alarmList, notificationSent)(this)
        }
    }

    /**
     * Uses the same sent-and-not-canceled query as getAllNotCanceledAlarmNotifications, but keeps
     * a different set of three categories.
     */
    override fun getAlarmNotificationsForNotNewAlarms(): ArrayList<SdkAlarm> {
        val types = arrayListOf(
            SdkAlarmCategory.myResponsibility,
            SdkAlarmCategory.responded,
            SdkAlarmCategory.deactivated,
        )

        val realmQuery =
            alarmRealm.query<Alarm>(
                "notificationSent == $0 AND cancelNotification == $1",
                true,
                false
            )
                .find()

        val alarmList = realmQuery.map { it.toModel() }

        return ArrayList(
            getAlarmWithTypes(alarmList, types)
        )
    }

    /**
     * Reads every stored alarm, keeps those whose notification was not sent, then applies the
     * category filter. If alarmCategories is empty, getAlarmWithTypes does no category filtering,
     * so every unsent alarm not at level 0 is returned.
     */
    override fun getAlarmsWithTypesWithoutNotifications(alarmCategories: ArrayList<SdkAlarmCategory>): ArrayList<SdkAlarm> {
        val realmQuery =
            alarmRealm.query<Alarm>("TRUEPREDICATE")
                .find()

        // Each takeIf turns an empty list into null, so an empty store and a store where every
        // notification was sent both end in the empty-list branch.
        val alarmList = realmQuery.map { it.toModel() }.takeIf { list -> list.isNotEmpty() }
            ?.filter { !it.notificationSent }
            ?.takeIf { list -> list.isNotEmpty() }

        return if (alarmList.isNullOrEmpty()) {
            ArrayList()
        } else {
            // Alarms without a level are kept; only level 0 is dropped
            val filteredList = getAlarmWithTypes(alarmList, alarmCategories)
                .filter { it.level != 0 }

            return ArrayList(filteredList)
        }
    }

    // Keeps only alarms of the given categories and sorts them; a single category has its own order
    private fun getAlarmWithTypes(
        alarmList: List<SdkAlarm>,
        alarmCategories: ArrayList<SdkAlarmCategory>,
    ): List<SdkAlarm> = when(alarmCategories.size) {
        // With one category, only exact matches are kept. Deactivated alarms get their own time
        // comparator.
        1 -> {
            alarmList
                .filter { it.category == alarmCategories.first() }
                .let {
                    if(alarmCategories[0] == SdkAlarmCategory.deactivated) {
                        it.sortedWith(DeactivatedAlarmTimeComparator<SdkAlarm>())
                    } else {
                        it.sortedWith(ServerAlarmTimeComparator<SdkAlarm>())
                    }
                }
        }
        // With two to five categories, an alarm is kept when it matches any of them.
        2, 3, 4, 5 -> {
            alarmList.filter { alarm -> alarmCategories.any { alarm.category == it } }
                .sortedWith(ServerAlarmTimeComparator2<SdkAlarm>())
        }
        else -> {
            // With zero or more than five categories, nothing is filtered; for example, passing
            // six categories returns every alarm, only sorted.
            alarmList.sortedWith(ServerAlarmTimeComparator3<SdkAlarm>())
        }
    }
}
