/*
 * Keeps the SDK's persistent state in two key-value Settings stores: credentials, tokens and
 * server app settings go into the encrypted store, and session flags, user preferences and JSON
 * copies of respondent, group, menu and resource data go into the unencrypted one. Each nullable
 * property reads its key directly, and assigning null removes the key instead of storing an empty
 * value. Server app settings enter through saveCentralAppSettings, which stores each one as JSON
 * and deletes any known setting the server left out; getAppSetting decodes them back. The
 * singleList, sortOrderAscending and selectedSortType getters use that data: a stored user choice
 * wins, otherwise they derive a value from an app setting's defaultvalue. The three clear methods
 * differ in scope: known app settings only, cached user data only, or both whole stores.
 */
package com.quanevio.skyresponsesharedsdk.data.repository

import com.quanevio.skyresponsesharedsdk.data.model.SdkCentralMenuResponse
import com.quanevio.skyresponsesharedsdk.data.model.SdkCentralResourcesResponse
import com.quanevio.skyresponsesharedsdk.data.model.SdkCentralRespondent
import com.quanevio.skyresponsesharedsdk.data.model.SdkCentralRespondentGroupList
import com.quanevio.skyresponsesharedsdk.data.model.SdkCentralSetting
import com.quanevio.skyresponsesharedsdk.data.model.exception.SdkException
import com.quanevio.skyresponsesharedsdk.data.model.exception.SdkExceptionReason
import com.quanevio.skyresponsesharedsdk.data.repository.model.SdkSortType
import com.quanevio.skyresponsesharedsdk.logger.LogSensitivity
import com.quanevio.skyresponsesharedsdk.logger.LogType
import com.quanevio.skyresponsesharedsdk.logger.SkyresponseLogger
import com.quanevio.skyresponsesharedsdk.utils.LoggerUtils
import com.russhwolf.settings.Settings
import kotlinx.datetime.Clock
import kotlinx.serialization.json.Json

class SettingsRepository constructor(
    private val encryptedSettings: Settings,
    private val unencryptedSettings: Settings
) {

    /**
     * Every app-setting key the server may send. saveCentralAppSettings deletes from the encrypted
     * store each of these keys that the latest server list lacks, and clearCentralAppSettings
     * deletes all of them. Keys outside this list, such as the token timestamp key, survive both
     * methods and are only wiped by clearSettings.
     */
    private val appSettingsWhichNeedRemoveIfAbsent = arrayListOf(
        KEY_REPORT_POSITION,
        KEY_READONLY,
        KEY_SINGLE_LIST,
        KEY_ALARM_LIST_SORT_BY,
        KEY_ALARM_LIST_ALLOW_SORT,
        KEY_ALARM_LIST_DEFAULT_SORT_ASCENDING,
        KEY_ALLOW_SHOW_SETTINGS,
        KEY_BACK_TO_LIST_ON_ACCEPT,
        KEY_BACK_TO_LIST_ALWAYS,
        KEY_CONNECTIONTIMEOUT,
        KEY_READTIMEOUT,
        KEY_NUMRETRIES,
        KEY_BACK_TO_LIST_ON_COMMAND,
        KEY_BEACON_UUID,
        KEY_ALARM_LIST_REFRESH_ONPUSH,
        KEY_PREVENTLOGOUT_ONACTIVEALARMS,
        KEY_TWILIO_TOKEN,
        KEY_TWILIO_TOKEN_REFRESH,
        KEY_TWILIO_AUTOANSWER_FROM,
        KEY_NETWORK_WARNING_MINUTES,
        KEY_MOBILE_TWILIO,
        KEY_FORCE_CULTURE,
        KEY_EDITUNLOCK,
        KEY_OPERATINGMODE,
        KEY_PERIODIC_DTMF_TONE,
        KEY_PERIODIC_DTMF_INTERVAL,
        KEY_ALARMLIST_SCREENLOCK,
        KEY_ALARMDETAILS_SCREENLOCK,
        KEY_ROOM_LOCATION,
        KEY_DOSELL_CONNECTION,
        KEY_AUTOMATIC_DISPLAY,
        KEY_DISPLAY_SLEEP_TIMEOUT,
        KEY_DOSELL_TOKEN,
        KEY_DOSELL_TYPE,
        KEY_BEACON_SETTINGS_URL,
        KEY_ONLYVIBRATE_DURINGCALL,
        KEY_LOWPRIOALARM_VIBRATION,
        KEY_LOWPRIOALARM_CAMERAFLASH,
        KEY_LOWPRIOALARM_TRYTOPLAYINSILENTMODE,
        KEY_LOWPRIOALARM_TURNOFFDNDINCASEOFALARM,
        KEY_HIGHPRIOALARM_VIBRATION,
        KEY_HIGHPRIOALARM_CAMERAFLASH,
        KEY_HIGHPRIOALARM_TRYTOPLAYINSILENTMODE,
        KEY_HIGHPRIOALARM_TURNOFFDNDINCASEOFALARM,
        KEY_AVAILABLE_ALARM_FLAGS,
        KEY_NFC_BACKGROUND,
        KEY_NO_RESPONDENT_GROUP_WARNING,
        KEY_DISABLE_LEGACY_XML_ALARM,
        KEY_IOS_UPDATE_INTERVAL,
        KEY_PREVENT_LOGOUT_ON_ACTIVE_ALARMS,
        KEY_ALLOW_QR_SCAN
    )

    /**
     * Same pattern as every simple property below: the getter returns null when the key is
     * missing, and the setter removes the key on null, so a cleared token reads back as null
     * rather than "". getTokenOrThrowEmptyTokenError reads this property.
     */
    var authToken: String?
        get() = encryptedSettings.getStringOrNull(KEY_AUTH_TOKEN)
        set(value) = when (value) {
            null -> encryptedSettings.remove(KEY_AUTH_TOKEN)
            else -> encryptedSettings.putString(KEY_AUTH_TOKEN, value)
        }

    var tokenType: String?
        get() = encryptedSettings.getStringOrNull(KEY_TOKEN_TYPE)
        set(value) = when (value) {
            null -> encryptedSettings.remove(KEY_TOKEN_TYPE)
            else -> encryptedSettings.putString(KEY_TOKEN_TYPE, value)
        }

    var userStatus: String?
        get() = unencryptedSettings.getStringOrNull(KEY_USER_STATUS)
        set(value) = when (value) {
            null -> unencryptedSettings.remove(KEY_USER_STATUS)
            else -> unencryptedSettings.putString(KEY_USER_STATUS, value)
        }

    /**
     * Stored as an Int, so reading returns null only when the key is absent, never a default 0.
     */
    var userStatusIndex: Int?
        get() = unencryptedSettings.getIntOrNull(KEY_USER_STATUS_INDEX)
        set(value) = when (value) {
            null -> unencryptedSettings.remove(KEY_USER_STATUS_INDEX)
            else -> unencryptedSettings.putInt(KEY_USER_STATUS_INDEX, value)
        }

    var username: String?
        get() = encryptedSettings.getStringOrNull(KEY_USERNAME)
        set(value) = when (value) {
            null -> encryptedSettings.remove(KEY_USERNAME)
            else -> encryptedSettings.putString(KEY_USERNAME, value)
        }

    var pushDeviceToken: String?
        get() = encryptedSettings.getStringOrNull(KEY_PUSH_DEVICE_TOKEN)
        set(value) = when (value) {
            null -> encryptedSettings.remove(KEY_PUSH_DEVICE_TOKEN)
            else -> encryptedSettings.putString(KEY_PUSH_DEVICE_TOKEN, value)
        }

    var centralDeviceToken: String?
        get() = encryptedSettings.getStringOrNull(KEY_CENTRAL_DEVICE_TOKEN)
        set(value) = when (value) {
            null -> encryptedSettings.remove(KEY_CENTRAL_DEVICE_TOKEN)
            else -> encryptedSettings.putString(KEY_CENTRAL_DEVICE_TOKEN, value)
        }

    /**
     * Unlike the two device tokens above it, this flag lives in the unencrypted store.
     */
    var isDeviceTokenSent: Boolean?
        get() = unencryptedSettings.getBooleanOrNull(KEY_IS_DEVICE_TOKEN_SENT)
        set(value) = when (value) {
            null -> unencryptedSettings.remove(KEY_IS_DEVICE_TOKEN_SENT)
            else -> unencryptedSettings.putBoolean(KEY_IS_DEVICE_TOKEN_SENT, value)
        }

    var renewalToken: String?
        get() = encryptedSettings.getStringOrNull(KEY_RENEWAL_TOKEN)
        set(value) = when (value) {
            null -> encryptedSettings.remove(KEY_RENEWAL_TOKEN)
            else -> encryptedSettings.putString(KEY_RENEWAL_TOKEN, value)
        }

    var adLoginUrl: String?
        get() = encryptedSettings.getStringOrNull(KEY_AD_LOGIN_URL)
        set(value) = when (value) {
            null -> encryptedSettings.remove(KEY_AD_LOGIN_URL)
            else -> encryptedSettings.putString(KEY_AD_LOGIN_URL, value)
        }

    /**
     * Shares the NFC_BACKGROUND key with the server app setting, but holds a plain boolean.
     * saveCentralAppSettings writes it and deliberately skips storing that setting's JSON there.
     * After clearCentralAppSettings the key is gone and this getter returns null; after
     * saveCentralAppSettings it is never null.
     */
    var isNFCBackgroundSupport: Boolean?
        get() = encryptedSettings.getBooleanOrNull(KEY_NFC_BACKGROUND)
        set(value) = when (value) {
            null -> encryptedSettings.remove(KEY_NFC_BACKGROUND)
            else -> encryptedSettings.putBoolean(KEY_NFC_BACKGROUND, value)
        }

    /**
     * Epoch seconds, written by saveCentralAppSettings whenever the token app setting is saved.
     * Its key is not in the known app-setting list, so it outlives clearCentralAppSettings.
     */
    var twilioTokenTimestamp: Long?
        get() = encryptedSettings.getLongOrNull(KEY_TWILIO_TOKEN_GET_TIMESTAMP)
        set(value) = when (value) {
            null -> encryptedSettings.remove(KEY_TWILIO_TOKEN_GET_TIMESTAMP)
            else -> encryptedSettings.putLong(KEY_TWILIO_TOKEN_GET_TIMESTAMP, value)
        }

    var respondent: SdkCentralRespondent?
        get() {
            // Missing and empty strings both give null. A non-empty string that fails to decode is
            // not caught here, unlike in getAppSetting, so the exception reaches the caller.
            val str = unencryptedSettings.getStringOrNull(KEY_CENTRAL_RESPONDENT)
            return if (!str.isNullOrEmpty()) {
                Json.decodeFromString<SdkCentralRespondent?>(
                    SdkCentralRespondent.serializer(),
                    str
                )
            } else {
                null
            }
        }
        set(value) = when (value) {
            null -> unencryptedSettings.remove(KEY_CENTRAL_RESPONDENT)
            else -> unencryptedSettings.putString(
                KEY_CENTRAL_RESPONDENT,
                Json.encodeToString(SdkCentralRespondent.serializer(), value)
            )
        }

    /**
     * Read by checkIfPlanningViewIsEnabled; removed by clearUserData together with the respondent,
     * resources and menu items.
     */
    var centralRespondentGroups: SdkCentralRespondentGroupList?
        get() {
            val str = unencryptedSettings.getStringOrNull(KEY_CENTRAL_RESPONDENT_GROUPS)
            return if (!str.isNullOrEmpty()) {
                Json.decodeFromString<SdkCentralRespondentGroupList?>(
                    SdkCentralRespondentGroupList.serializer(),
                    str
                )
            } else {
                null
            }
        }
        set(value) = when (value) {
            null -> unencryptedSettings.remove(KEY_CENTRAL_RESPONDENT_GROUPS)
            else -> unencryptedSettings.putString(
                KEY_CENTRAL_RESPONDENT_GROUPS,
                Json.encodeToString(SdkCentralRespondentGroupList.serializer(), value)
            )
        }

    /**
     * Unencrypted, and not removed by clearUserData; only clearSettings or an explicit null resets
     * it.
     */
    var isLoginOn: Boolean?
        get() = unencryptedSettings.getBooleanOrNull(KEY_IS_LOGGED_ON)
        set(value) = when (value) {
            null -> unencryptedSettings.remove(KEY_IS_LOGGED_ON)
            else -> unencryptedSettings.putBoolean(KEY_IS_LOGGED_ON, value)
        }

    var serverUrl: String?
        get() = unencryptedSettings.getStringOrNull(KEY_SERVER_URL)
        set(value) = when (value) {
            null -> unencryptedSettings.remove(KEY_SERVER_URL)
            else -> unencryptedSettings.putString(KEY_SERVER_URL, value)
        }

    var adminUrl: String?
        get() = unencryptedSettings.getStringOrNull(KEY_ADMIN_SERVER_URL)
        set(value) = when (value) {
            null -> unencryptedSettings.remove(KEY_ADMIN_SERVER_URL)
            else -> unencryptedSettings.putString(KEY_ADMIN_SERVER_URL, value)
        }

    var isLegacyLogin: Boolean?
        get() = unencryptedSettings.getBooleanOrNull(KEY_LEGACY_LOGIN)
        set(value) = when (value) {
            null -> unencryptedSettings.remove(KEY_LEGACY_LOGIN)
            else -> unencryptedSettings.putBoolean(KEY_LEGACY_LOGIN, value)
        }

    var isPhoneNumberAlreadyInputted: Boolean?
        get() = unencryptedSettings.getBooleanOrNull(KEY_PHONE_NUMBER_IS_ALREADY_INPUTTED)
        set(value) = when (value) {
            null -> unencryptedSettings.remove(KEY_PHONE_NUMBER_IS_ALREADY_INPUTTED)
            else -> unencryptedSettings.putBoolean(KEY_PHONE_NUMBER_IS_ALREADY_INPUTTED, value)
        }

    var phoneNumber: String?
        get() = unencryptedSettings.getStringOrNull(KEY_PHONE_NUMBER)
        set(value) = when (value) {
            null -> unencryptedSettings.remove(KEY_PHONE_NUMBER)
            else -> unencryptedSettings.putString(KEY_PHONE_NUMBER, value)
        }

    var showPhoneNumber: Boolean?
        get() = unencryptedSettings.getBooleanOrNull(KEY_SHOW_PHONE_NUMBER_AGAIN)
        set(value) = when (value) {
            null -> unencryptedSettings.remove(KEY_SHOW_PHONE_NUMBER_AGAIN)
            else -> unencryptedSettings.putBoolean(KEY_SHOW_PHONE_NUMBER_AGAIN, value)
        }

    var canGoBackToLogin: Boolean?
        get() = unencryptedSettings.getBooleanOrNull(KEY_CAN_GO_BACK_TO_LOGIN)
        set(value) = when (value) {
            null -> unencryptedSettings.remove(KEY_CAN_GO_BACK_TO_LOGIN)
            else -> unencryptedSettings.putBoolean(KEY_CAN_GO_BACK_TO_LOGIN, value)
        }

    var developerModeState: Boolean?
        get() = unencryptedSettings.getBooleanOrNull(KEY_DEVELOPER_MODE_ENABLED)
        set(value) = when (value) {
            null -> unencryptedSettings.remove(KEY_DEVELOPER_MODE_ENABLED)
            else -> unencryptedSettings.putBoolean(KEY_DEVELOPER_MODE_ENABLED, value)
        }

    //Single list, falls back to the app setting default
    var singleList: Boolean?
        get() {
            // A stored user choice takes precedence. Otherwise the SINGLELIST app setting's
            // defaultvalue is compared with "true", ignoring case: "TRUE" gives true, "1" gives
            // false, and a missing setting gives null. The user choice sits in the unencrypted
            // store under the same key string, so removing the app setting from the encrypted
            // store leaves the user choice untouched.
            return unencryptedSettings.getBooleanOrNull(KEY_SINGLE_LIST) ?: run {
                getAppSetting(KEY_SINGLE_LIST)?.defaultvalue?.equals("true", true)
            }
        }
        set(value) = when (value) {
            // Writes only the user choice; the server default in the encrypted store is
            // unaffected.
            null -> unencryptedSettings.remove(KEY_SINGLE_LIST)
            else -> unencryptedSettings.putBoolean(KEY_SINGLE_LIST, value)
        }

    var speakerOn: Boolean?
        get() = unencryptedSettings.getBooleanOrNull(KEY_SPEAKER_ON)
        set(value) = when (value) {
            null -> unencryptedSettings.remove(KEY_SPEAKER_ON)
            else -> unencryptedSettings.putBoolean(KEY_SPEAKER_ON, value)
        }

    var errorReportCommentThatWasNotSent: String?
        get() = unencryptedSettings.getStringOrNull(KEY_ERROR_REPORT_COMMENT_NOT_SENT)
        set(value) = when (value) {
            null -> unencryptedSettings.remove(KEY_ERROR_REPORT_COMMENT_NOT_SENT)
            else -> unencryptedSettings.putString(KEY_ERROR_REPORT_COMMENT_NOT_SENT, value)
        }

    var networkDebuggerEnabled: Boolean?
        get() {
            return unencryptedSettings.getBooleanOrNull(KEY_NETWORK_DEBUGGER_ENABLED)
        }
        set(value) = when (value) {
            null -> unencryptedSettings.remove(KEY_NETWORK_DEBUGGER_ENABLED)
            else -> unencryptedSettings.putBoolean(KEY_NETWORK_DEBUGGER_ENABLED, value)
        }

    var extendedLogsState: Boolean?
        get() = unencryptedSettings.getBooleanOrNull(KEY_EXTENDED_LOGS_ENABLED)
        set(value) = when (value) {
            null -> unencryptedSettings.remove(KEY_EXTENDED_LOGS_ENABLED)
            else -> unencryptedSettings.putBoolean(KEY_EXTENDED_LOGS_ENABLED, value)
        }

    var isSelectedRespondentGroups: Boolean?
        get() = unencryptedSettings.getBooleanOrNull(KEY_IS_SELECTED_RESPONDENT_GROUPS)
        set(value) = when (value) {
            null -> unencryptedSettings.remove(KEY_IS_SELECTED_RESPONDENT_GROUPS)
            else -> unencryptedSettings.putBoolean(KEY_IS_SELECTED_RESPONDENT_GROUPS, value)
        }

    /**
     * Stored as JSON like respondent, with the same empty-or-missing-means-null rule and no decode
     * error handling.
     */
    var centralMenuItems: SdkCentralMenuResponse?
        get() {
            val str = unencryptedSettings.getStringOrNull(KEY_CENTRAL_MENU_ITEMS)
            return if (!str.isNullOrEmpty()) {
                Json.decodeFromString<SdkCentralMenuResponse?>(
                    SdkCentralMenuResponse.serializer(),
                    str
                )
            } else {
                null
            }
        }
        set(value) = when (value) {
            null -> unencryptedSettings.remove(KEY_CENTRAL_MENU_ITEMS)
            else -> unencryptedSettings.putString(
                KEY_CENTRAL_MENU_ITEMS,
                Json.encodeToString(SdkCentralMenuResponse.serializer(), value)
            )
        }


    /**
     * Cleared by clearUserData; otherwise it persists until overwritten or clearSettings runs.
     */
    var centralResources: SdkCentralResourcesResponse?
        get() {
            val str = unencryptedSettings.getStringOrNull(KEY_CENTRAL_RESOURCES)
            return if (!str.isNullOrEmpty()) {
                Json.decodeFromString<SdkCentralResourcesResponse?>(
                    SdkCentralResourcesResponse.serializer(),
                    str
                )
            } else {
                null
            }
        }
        set(value) = when (value) {
            null -> unencryptedSettings.remove(KEY_CENTRAL_RESOURCES)
            else -> unencryptedSettings.putString(
                KEY_CENTRAL_RESOURCES,
                Json.encodeToString(SdkCentralResourcesResponse.serializer(), value)
            )
        }

    //Sort order asc
    var sortOrderAscending: Boolean?
        get() {
            // The user choice is kept under KEY_ORDER_ASC, a key separate from the server's
            // ALARMLISTDEFAULTSORTASCENDING. The fallback compares that setting's defaultvalue
            // with "true" ignoring case; with no setting it returns null.
            return unencryptedSettings.getBooleanOrNull(KEY_ORDER_ASC) ?: run {
                getAppSetting(KEY_ALARM_LIST_DEFAULT_SORT_ASCENDING)?.defaultvalue?.equals(
                    "true",
                    true
                )
            }
        }
        set(value) = when (value) {
            null -> unencryptedSettings.remove(KEY_ORDER_ASC)
            else -> unencryptedSettings.putBoolean(KEY_ORDER_ASC, value)
        }

    //Selected SortType
    var selectedSortType: SdkSortType?
        get() {
            // A stored integer is mapped back through SdkSortType.fromInteger. The server default
            // is consulted only when nothing is stored, or when that lookup yields null.
            val value = unencryptedSettings.getIntOrNull(KEY_SELECTED_SORT_TYPE)
            return value?.let {
                SdkSortType.fromInteger(x = it)
            } ?: run {
                // Null when the ALARMLISTSORTBY setting is missing or has no defaultvalue. The
                // nullable equals below then returns false for both named cases.
                val appSetting = getAppSetting(KEY_ALARM_LIST_SORT_BY)?.defaultvalue
                when {
                    // Case-insensitive match: "Time" gives SortTypeAlarmTime, "ALPHABETICALLY"
                    // gives SortTypeAlphabetically, and anything else, including "name" or a
                    // missing setting, gives SortTypePriority. So this getter never returns null.
                    appSetting.equals("time", true) -> {
                        SdkSortType.SortTypeAlarmTime
                    }
                    appSetting.equals("alphabetically", true) -> {
                        SdkSortType.SortTypeAlphabetically
                    }
                    else -> {
                        SdkSortType.SortTypePriority
                    }
                }
            }
        }
        set(value) = when (val sortValue = value?.value) {
            null -> unencryptedSettings.remove(KEY_SELECTED_SORT_TYPE)
            else -> unencryptedSettings.putInt(KEY_SELECTED_SORT_TYPE, sortValue)
        }

    //Get central app setting
    fun getAppSetting(key: String): SdkCentralSetting? {
        val str = encryptedSettings.getString(key, "")
        if (str.isNotEmpty()) {
            try {
                // The declared type is nullable, but a successful decode with this serializer
                // yields a setting object; failures go to the catch below.
                return Json.decodeFromString<SdkCentralSetting?>(
                    SdkCentralSetting.serializer(),
                    str
                )
            } catch (ex: Exception) {
                ex.printStackTrace()
                SkyresponseLogger.logError(
                    message = "getAppSetting exception with key:$key,value:$str",
                    source = LoggerUtils.source,
                    type = LogType.GENERAL,
                    executor = LoggerUtils.thread,
                    sensitivity = LogSensitivity.NONSENSITIVE,
                    throwable = ex
                )
            }
        }
        // Reached when the key is missing or the stored string could not be decoded.
        return null
    }

    //Save app settings
    fun saveCentralAppSettings(appSettings: ArrayList<SdkCentralSetting>) {
        //Settings still left in this list after saving get removed
        val tmpAppSettingsWhichNeedRemove = ArrayList(appSettingsWhichNeedRemoveIfAbsent)
        // With an empty list the loop is skipped, so every known key is later deleted and the NFC
        // flag is set to false. In effect, an empty server response disables all app settings.
        if (appSettings.isNotEmpty()) {
            appSettings.forEach {
                // Matched ignoring case. toBoolean is true only for a defaultvalue equal to "true"
                // ignoring case, so "True" enables the flag and "1" disables it.
                if (it.key.equals(KEY_NFC_BACKGROUND, true)) {
                    // The flag alone is kept under this key (the JSON below is not stored there), so
                    // isNFCBackgroundSupport always reads a boolean.
                    this.isNFCBackgroundSupport = it.defaultvalue.toBoolean()
                }

                // Encoded before the key check, so a setting with a null key still gets serialized
                // before the exception below stops the method.
                val json =
                    Json.encodeToString(SdkCentralSetting.serializer(), it)
                // A null key aborts the whole save. Settings already written in this call stay
                // written, and the removal pass for absent keys never runs.
                val key = it.key ?: throw SdkException(
                    SdkExceptionReason.UnknownError,
                    "App Setting Key cannot be null or empty"
                )
                SkyresponseLogger.logInfo(
                    "save setting $key",
                    source = LoggerUtils.source,
                    type = LogType.GENERAL,
                    executor = LoggerUtils.thread,
                    sensitivity = LogSensitivity.NONSENSITIVE
                )
                // The NFC setting's JSON is not stored, because its key already holds the boolean
                // flag written above; storing the string there would overwrite it.
                if (!it.key.equals(KEY_NFC_BACKGROUND, true)) encryptedSettings.putString(key, json)
                //Also save when the twilio token was obtained
                if (it.key.equals(KEY_TWILIO_TOKEN, true)) {
                    // Records the time in epoch seconds each time the token setting arrives,
                    // whether or not its value changed.
                    this.twilioTokenTimestamp = Clock.System.now().epochSeconds
                }
                //Remove key from remove array, because we saved it
                tmpAppSettingsWhichNeedRemove.remove(key)
            }
        }

        //Remove settings which should be disabled
        tmpAppSettingsWhichNeedRemove.forEach {
            // Only the encrypted store is touched, so user choices in the unencrypted store that
            // share a key, such as the single-list choice, are kept.
            if (encryptedSettings.hasKey(it)) {
                encryptedSettings.remove(it)
            }

            // An absent NFC setting leaves the flag as false rather than removed, so
            // isNFCBackgroundSupport reads false, not null, after any save in which the server
            // omitted it.
            if (it.equals(KEY_NFC_BACKGROUND, true)) {
                this.isNFCBackgroundSupport = false
            }
        }
    }

    //Clear App Settings. We just erase all
    fun clearCentralAppSettings() {
        // Removes every known app-setting key, including the NFC flag key, from the encrypted
        // store. Credentials, the token timestamp and all unencrypted preferences are left in
        // place, and getAppSetting returns null for each removed key afterwards.
        ArrayList(appSettingsWhichNeedRemoveIfAbsent).forEach {
            encryptedSettings.remove(it)
        }
    }

    //Clear RespondentData
    fun clearUserData() {
        // Drops only the four cached JSON objects. Tokens, login flags and sort or list
        // preferences stay, so a later read of these four properties returns null until they are
        // fetched again.
        unencryptedSettings.remove(KEY_CENTRAL_RESPONDENT)
        unencryptedSettings.remove(KEY_CENTRAL_RESPONDENT_GROUPS)
        unencryptedSettings.remove(KEY_CENTRAL_RESOURCES)
        unencryptedSettings.remove(KEY_CENTRAL_MENU_ITEMS)
    }

    /**
     * Wipes both stores entirely, including auth tokens, app settings, the token timestamp and
     * every user preference.
     */
    fun clearSettings() {
        encryptedSettings.clear()
        unencryptedSettings.clear()
    }

    /**
     * Declares the exception so that callers outside Kotlin are told this method can throw.
     */
    @Throws(Exception::class)
    fun getTokenOrThrowEmptyTokenError(): String {
        // A null token and an empty token are treated alike: both throw SdkException with reason
        // EmptyAuthentication. Otherwise the stored string is returned unchanged.
        return authToken.let {
            if (it.isNullOrEmpty()) throw SdkException(
                SdkExceptionReason.EmptyAuthentication,
                "Auth Token cannot be empty"
            )
            else it
        }
    }

    fun checkIfPlanningViewIsEnabled(): Boolean {
        // With no cached groups, or none decoded, the list is empty and the result is false.
        val list = centralRespondentGroups?.sdkCentralRespondentGroupList ?: arrayListOf()
        var isUsingPlanningView = false
        list.forEach {
            // A group counts only when it is both selected and using the planning view. Example:
            // groups (selected, no planning) and (not selected, planning) give false.
            if (it.isSelected && it.usingPlanningView) {
                isUsingPlanningView = true
                // Leaves only the current lambda call; iteration goes on, but the flag once set
                // stays true.
                return@forEach
            }
        }
        return isUsingPlanningView
    }

    companion object {
        const val PREFERENCE_FILE_NAME = "obrazo_reception_preferences"
        const val encryptedSettingsName = "encryptedSettings"
        const val unencryptedSettingsName = "unencryptedSettings"

        /**
         * Names for the two underlying stores, the encrypted one and the plain one.
         */
        const val ENCRYPTED_DATABASE_NAME = "ENCRYPTED_SETTINGS"
        const val DATABASE_NAME = "UNENCRYPTED_SETTINGS"

        //Last update date of alarms
        const val KEY_ALARMS_LAST_UPDATED_DATE = "key_alarms_last_updated_date"

        //Timestamp of last device position
        const val KEY_LAST_DEVICE_POSITION_TIMESTAMP = "key_last_device_position_timestamp"

        //Latitude and longitude of last device position
        const val KEY_LAST_DEVICE_LATITUDE = "key_last_device_latitude"
        const val KEY_LAST_DEVICE_LONGITUDE = "key_last_device_longitude"

        /**
         * Used by isLoginOn in the unencrypted store.
         */
        const val KEY_IS_LOGGED_ON = "key_is_logged_on"
        const val KEY_SERVER_URL = "key_server_url"
        const val KEY_ADMIN_SERVER_URL = "key_admin_server_url"
        const val KEY_BRAND_NAME = "key_brand_name"
        const val KEY_AD_USERNAME = "KEY_AD_USERNAME"
        const val KEY_AD_LOGIN_URL = "KEY_AD_LOGIN_URL"
        const val KEY_LEGACY_LOGIN = "key_legacy_login"
        const val KEY_ERROR_REPORT_COMMENT_NOT_SENT = "key_error_report_comment_not_sent"
        const val KEY_SPEAKER_ON = "key_speaker_on"
        const val KEY_DEVELOPER_MODE_ENABLED = "key_developer_mode_enabled"
        const val KEY_NETWORK_DEBUGGER_ENABLED = "key_network_debugger_enabled"
        const val KEY_EXTENDED_LOGS_ENABLED = "key_extended_logs_enabled"

        const val KEY_PUSH_TOKEN = "key_push_token"
        const val KEY_DEVICE_TOKEN_IS_SENT = "key_device_token_is_sent"
        /**
         * The key string is spelled differently from the constant name. Changing it would orphan
         * values already stored on devices.
         */
        const val KEY_PHONE_NUMBER_IS_ALREADY_INPUTTED = "key_phone_number_is_already_inputed"
        const val KEY_PHONE_NUMBER = "key_phonenumber"
        const val KEY_SHOW_PHONE_NUMBER_AGAIN = "key_show_phone_number_again"
        const val KEY_CAN_GO_BACK_TO_LOGIN = "key_can_go_back_to_login"

        const val KEY_LAST_NETWORK_ERROR_TIMESTAMP = "key_last_network_error_timestamp"
        const val KEY_NUMBER_ANNOYING_ABOUT_NETWORK_ERROR =
            "key_number_annoying_about_network_error"
        const val KEY_NOTIFICATION_WARNING_ACTIVE = "key_notification_warning_active"

        const val KEY_LOCATION_CANCEL = "KEY_LOCATION_CANCEL"
        const val KEY_MY_DETAILS_URL = "KEY_MY_DETAILS_URL"

        //Respondent and respondent groups
        const val KEY_CENTRAL_RESPONDENT = "KEY_CENTRAL_RESPONDENT"
        const val KEY_CENTRAL_RESPONDENT_GROUPS = "KEY_CENTRAL_RESPONDENT_GROUPS"
        const val KEY_CENTRAL_RESOURCES = "KEY_CENTRAL_RESOURCES"
        const val KEY_CENTRAL_MENU_ITEMS = "KEY_CENTRAL_MENU_ITEMS"
        const val KEY_IS_SELECTED_RESPONDENT_GROUPS = "key_is_selected_respondent_groups"

        //Sort type
        const val KEY_SELECTED_SORT_TYPE = "selected_sort_type"
        /**
         * User choice for sort direction, kept apart from the server's
         * ALARMLISTDEFAULTSORTASCENDING default.
         */
        const val KEY_ORDER_ASC = "KEY_ORDER_ASC"

        /**
         * Auth credentials below are read and written through the encrypted store.
         */
        const val KEY_AUTH_TOKEN = "KEY_AUTH_TOKEN"
        const val KEY_TOKEN_TYPE = "KEY_TOKEN_TYPE"
        const val KEY_TOKEN_EXPIRES_IN = "key_expires_in"
        const val KEY_TOKEN_EXPIRES_DATE = "key_expires_date"
        const val KEY_USER_STATUS = "KEY_USER_STATUS"
        const val KEY_USER_STATUS_INDEX = "KEY_USER_STATUS_INDEX"
        const val KEY_USER_NAME = "key_user_name"
        /**
         * Backs the username property; KEY_USER_NAME and KEY_AD_USER_NAME above and below are
         * different strings and are not read here.
         */
        const val KEY_USERNAME = "KEY_USERNAME"
        const val KEY_AD_USER_NAME = "key_ad_user_name"

        //Central key
        const val KEY_PUSH_DEVICE_TOKEN = "KEY_PUSH_DEVICE_TOKEN"
        const val KEY_CENTRAL_DEVICE_TOKEN = "KEY_CENTRAL_DEVICE_TOKEN"
        const val KEY_IS_DEVICE_TOKEN_SENT = "KEY_IS_DEVICE_TOKEN_SENT"

        //Token refreshing
        const val KEY_RENEWAL_TOKEN = "KEY_RENEWAL_TOKEN"

        // Settings keys
        //------------------------------------------------------------------------------------------
        const val KEY_REPORT_POSITION = "REPORT_POSITION"
        /**
         * The server app-setting keys in this section are matched ignoring case in
         * saveCentralAppSettings for the NFC and token checks, but stored and removed with exact
         * case.
         */
        const val KEY_READONLY = "READONLY"
        /**
         * Used both as the server app-setting key in the encrypted store and as the user-choice
         * key in the unencrypted store.
         */
        const val KEY_SINGLE_LIST = "SINGLELIST"

        /**
         * Its defaultvalue is matched against "time" and "alphabetically" in selectedSortType.
         */
        const val KEY_ALARM_LIST_SORT_BY = "ALARMLISTSORTBY"
        const val KEY_ALARM_LIST_ALLOW_SORT = "ALARMLISTALLOWSORT"
        /**
         * Its defaultvalue feeds sortOrderAscending when no user choice is stored.
         */
        const val KEY_ALARM_LIST_DEFAULT_SORT_ASCENDING = "ALARMLISTDEFAULTSORTASCENDING"

        const val KEY_ALLOW_SHOW_SETTINGS = "ALLOWSHOWSETTINGS"

        const val KEY_BACK_TO_LIST_ON_ACCEPT = "BACKTOLISTONACCEPT"
        const val KEY_BACK_TO_LIST_ALWAYS = "BACKTOLISTALWAYS"

        const val KEY_CONNECTIONTIMEOUT = "CONNECTIONTIMEOUT"
        const val KEY_READTIMEOUT = "READTIMEOUT"
        const val KEY_NUMRETRIES = "NUMRETRIES"

        const val KEY_BACK_TO_LIST_ON_COMMAND = "BACKTOLISTONCOMMAND"

        const val KEY_BEACON_UUID = "BEACON_UUID"

        const val KEY_ALARM_LIST_REFRESH_ONPUSH = "ALARMLISTREFRESH_ONPUSH"
        const val KEY_PREVENTLOGOUT_ONACTIVEALARMS = "PREVENTLOGOUT_ONACTIVEALARMS"
        /**
         * Saving a setting with this key also records the current time under the timestamp key
         * below.
         */
        const val KEY_TWILIO_TOKEN = "TWILIO_TOKEN"
        /**
         * Local-only key, not part of the known app-setting list, so only clearSettings removes
         * it.
         */
        const val KEY_TWILIO_TOKEN_GET_TIMESTAMP = "key_twilio_token_get_timestamp"
        const val KEY_TWILIO_TOKEN_REFRESH = "TWILIO_TOKEN_REFRESH"
        const val KEY_TWILIO_AUTOANSWER_FROM = "TWILIO_AUTOANSWER_FROM"
        const val KEY_NETWORK_WARNING_MINUTES = "NETWORKWARNINGMINUTES"
        const val KEY_NO_RESPONDENT_GROUP_WARNING = "NO_RESPONDENT_GROUP_WARNING"
        const val KEY_MOBILE_TWILIO = "MOBILE_TWILIO"
        const val KEY_FORCE_CULTURE = "FORCE_CULTURE"
        const val KEY_EDITUNLOCK = "EDITUNLOCK"
        const val KEY_OPERATINGMODE = "OPERATINGMODE"
        const val KEY_PERIODIC_DTMF_TONE = "PERIODIC_DTMF_TONE"
        const val KEY_PERIODIC_DTMF_INTERVAL = "PERIODIC_DTMF_INTERVAL"
        const val KEY_ALARMLIST_SCREENLOCK = "ALARMLIST_SCREENLOCK"
        const val KEY_ALARMDETAILS_SCREENLOCK = "ALARMDETAILS_SCREENLOCK"
        const val KEY_ROOM_LOCATION = "ROOM_LOCATION"
        const val KEY_DOSELL_CONNECTION = "DOSELL_CONNECTION"
        const val KEY_AUTOMATIC_DISPLAY = "AUTOMATIC_DISPLAY"
        const val KEY_DISPLAY_SLEEP_TIMEOUT = "DISPLAY_SLEEP_TIMEOUT"
        /**
         * The stored key string differs from the constant name; it is used exactly as it stands in
         * the known list.
         */
        const val KEY_DOSELL_TOKEN = "ECTOKEN"
        const val KEY_DOSELL_TYPE = "DOSELL_TYPE"
        const val KEY_BEACON_SETTINGS_URL = "BEACON_SETTINGS_URL"
        const val KEY_ONLYVIBRATE_DURINGCALL = "ONLYVIBRATE_DURINGCALL"

        //low priority alarm
        const val KEY_LOWPRIOALARM_VIBRATION = "LOWPRIOALARM_VIBRATION"
        const val KEY_LOWPRIOALARM_CAMERAFLASH = "LOWPRIOALARM_CAMERAFLASH"
        const val KEY_LOWPRIOALARM_TRYTOPLAYINSILENTMODE = "LOWPRIOALARM_TRYTOPLAYINSILENTMODE"
        const val KEY_LOWPRIOALARM_TURNOFFDNDINCASEOFALARM =
            "LOWPRIOALARM_TURNOFFDNDINCASEOFALARM"

        //High priority alarm
        const val KEY_HIGHPRIOALARM_VIBRATION = "HIGHPRIOALARM_VIBRATION"
        const val KEY_HIGHPRIOALARM_CAMERAFLASH = "HIGHPRIOALARM_CAMERAFLASH"
        const val KEY_HIGHPRIOALARM_TRYTOPLAYINSILENTMODE = "HIGHPRIOALARM_TRYTOPLAYINSILENTMODE"
        const val KEY_HIGHPRIOALARM_TURNOFFDNDINCASEOFALARM =
            "HIGHPRIOALARM_TURNOFFDNDINCASEOFALARM"
        /**
         * Server app-setting key like the others; it is deleted when absent from a save.
         */
        const val KEY_AVAILABLE_ALARM_FLAGS = "AVAILABLE_ALARM_FLAGS"
        /**
         * Holds a boolean flag rather than setting JSON; see isNFCBackgroundSupport and
         * saveCentralAppSettings.
         */
        const val KEY_NFC_BACKGROUND = "NFC_BACKGROUND"
        /**
         * Not referenced by the code shown here; saveCentralAppSettings writes false explicitly
         * when the setting is absent.
         */
        const val DEFAULT_NFC_BACKGROUND = false
        const val KEY_DISABLE_LEGACY_XML_ALARM = "DISABLE_LEGACY_XML_ALARM"
        const val KEY_BEACONS_CONFIG = "key_beacons_config"

        const val KEY_IOS_UPDATE_INTERVAL = "IOS_UPDATE_INTERVAL"
        /**
         * Distinct from KEY_PREVENTLOGOUT_ONACTIVEALARMS above; both are in the known list and are
         * saved and removed independently.
         */
        const val KEY_PREVENT_LOGOUT_ON_ACTIVE_ALARMS = "KEY_PREVENT_LOGOUT_ON_ACTIVE_ALARMS"
        /**
         * Last entry of the known list; an absent value is removed like every other app setting.
         */
        const val KEY_ALLOW_QR_SCAN = "KEY_ALLOW_QR_SCAN"
    }
}
