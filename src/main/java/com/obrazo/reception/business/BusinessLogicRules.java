/*
 * Holds the app's shared business rules as static helpers: date formatting and parsing, mapping
 * three alarm shapes onto an AlarmCategory, reading login credentials from an NFC intent, the
 * logout teardown, and many typed readers over server-sent app settings. Most readers fetch an
 * AppSetting by key from the UserSettings owned by the ObrazoCore singleton and interpret its
 * default value as text. Each falls back to a fixed default when the setting is absent, empty or
 * unparseable, so callers get a usable value. The legacy date formatters are cached in static
 * fields and touched only inside synchronized static methods, so the class object's lock
 * serialises access to them. ObrazoCore must already hold a Context, because the format patterns,
 * resource defaults and settings all come through it.
 */
package com.obrazo.reception.business;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.core.util.Pair;
import androidx.work.WorkManager;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.quanevio.skyresponsesharedsdk.data.model.SdkCentralRespondent;
import com.quanevio.skyresponsesharedsdk.data.model.dataModels.SdkAlarmCategory;
import com.quanevio.skyresponsesharedsdk.logger.LogSensitivity;
import com.quanevio.skyresponsesharedsdk.logger.LogSource;
import com.quanevio.skyresponsesharedsdk.logger.LogType;
import com.quanevio.skyresponsesharedsdk.logger.SkyresponseLogger;
import com.obrazo.reception.R;
import com.obrazo.reception.api.central.CentralApiClient;
import com.obrazo.reception.core.ObrazoCore;
import com.obrazo.reception.core.ObrazoForegroundService;
import com.obrazo.reception.model.AlarmCategory;
import com.obrazo.reception.model.Push;
import com.obrazo.reception.model.UnlockSetting;
import com.obrazo.reception.model.central.CentralAlarm;
import com.obrazo.reception.model.response.Alarm;
import com.obrazo.reception.model.response.AppSetting;
import com.obrazo.reception.notification.AlarmNotificationService;
import com.obrazo.reception.storage.UserSettings;
import com.obrazo.reception.storage.database.greeendao.AlarmDetails;
import com.obrazo.reception.storage.database.greeendao.Respondent;
import com.obrazo.reception.util.LogUtils;
import com.obrazo.reception.util.Utils;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.Objects;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import org.joda.time.format.ISODateTimeFormat;

public class BusinessLogicRules {

    /**
     * Public so other code can compare setting values against the same lowercase literal; the
     * readers below match it either after lowercasing or with equalsIgnoreCase.
     */
    public static final String TRUE = "true";
    private static final String FALSE = "false";
    private static final String ZERO = "0";
    /**
     * Each formatter is built on first use on devices below API 26 and then reused;
     * SimpleDateFormat keeps mutable state, so all access goes through the synchronized methods
     * below.
     */
    private static SimpleDateFormat dateFormatForDate;
    private static SimpleDateFormat timeFormatForDate;
    private static SimpleDateFormat dateTimeFormatForDate;
    private static SimpleDateFormat dateTimeWithSecondsFormatForString;


    /**
     * On API 26+ a new DateTimeFormatter is built on every call from the date_format resource, in
     * the system default zone; older devices reuse one cached SimpleDateFormat, so its pattern and
     * locale are the ones read on the first call.
     */
    public static synchronized String getDateStringByDate(Date date){
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return date.toInstant()
                    .atZone(ZoneId.systemDefault())
                    .toLocalDate()
                    .format(DateTimeFormatter.ofPattern(ObrazoCore.getInstance()
                    .getContext()
                    .getString(R.string.date_format)));

        }
        if(dateFormatForDate == null){
            dateFormatForDate = new SimpleDateFormat(ObrazoCore.getInstance()
                    .getContext()
                    .getString(R.string.date_format), Locale.getDefault());
        }
        return dateFormatForDate.format(date);

    }

    /**
     * Same two-path scheme as getDateStringByDate, using the time_format resource and keeping only
     * the local time of day.
     */
    public static synchronized String getTimeStringByDate(Date date){
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return date.toInstant()
                    .atZone(ZoneId.systemDefault())
                    .toLocalTime()
                    .format(DateTimeFormatter.ofPattern(ObrazoCore.getInstance().getContext()
                            .getString(R.string.time_format)));
        }
        if(timeFormatForDate == null){
            timeFormatForDate = new SimpleDateFormat(ObrazoCore.getInstance().getContext()
                    .getString(R.string.time_format), Locale.getDefault());
        }
        return timeFormatForDate.format(date);
    }

    /**
     * Same two-path scheme, using the datetime_format resource and the full local date and time in
     * the system default zone.
     */
    public static synchronized String getDateTimeStringByDate(Date date){
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return date.toInstant()
                    .atZone(ZoneId.systemDefault())
                    .toLocalDateTime()
                    .format(DateTimeFormatter.ofPattern(ObrazoCore.getInstance().getContext()
                            .getString(R.string.datetime_format)));
        }
        if(dateTimeFormatForDate == null){
            dateTimeFormatForDate = new SimpleDateFormat(ObrazoCore.getInstance().getContext()
                    .getString(R.string.datetime_format), Locale.getDefault());
        }
        return dateTimeFormatForDate.format(date);
    }

    /**
     * Parses ISO-8601 text with seconds and an offset but no milliseconds through Joda; text in
     * any other shape makes parseDateTime throw IllegalArgumentException, which is not caught
     * here.
     */
    public static synchronized Date getDateTimeWithSecondsDateByString(String date){
        return ISODateTimeFormat.dateTimeNoMillis().parseDateTime(date).toDate();
    }

    /**
     * Unlike the methods above there is no java.time branch, and the output is always in UTC
     * whatever the device zone, because the cached formatter's zone is set once when it is
     * created.
     */
    public static synchronized String getDateTimeWithSecondsStringByDate(Date date){
        if(dateTimeWithSecondsFormatForString == null){
            dateTimeWithSecondsFormatForString = new SimpleDateFormat(ObrazoCore.getInstance().getContext()
                    .getString(R.string.datetime_with_seconds_alternative_format));
            dateTimeWithSecondsFormatForString.setTimeZone(TimeZone.getTimeZone("UTC"));
        }
        return dateTimeWithSecondsFormatForString.format(date);
    }


    /**
     * Order matters: the auth token and login flags are cleared first, then the API client's
     * timeouts are reset from the still-present app settings, then services, requests,
     * notifications, beacon scanning, the foreground service and queued warning work are stopped,
     * and sleep mode is reset.
     */
    public static void logout(Context context) {
        final ObrazoCore core = ObrazoCore.getInstance();

        // Replaces the crash-report user id so later reports are not tied to the user who is
        // logging out.
        FirebaseCrashlytics.getInstance().setUserId("anonymous");
        core.getUserSettings().saveAuthToken(null);
        core.getUserSettings().setIsLoginOn(false);
        core.getUserSettings().setIsSelectRespondentGroups(false);
        core.getUserSettings().setDeviceTokenNeedSend();
        core.getSharedSettings().setCentralMenuItems(null);

        // The timeouts are read here, before the posted task below clears the central app
        // settings, so they still reflect the current server values or the 30-second defaults.
        CentralApiClient.setConnectTimeout(BusinessLogicRules.getConnectionTimeout());
        CentralApiClient.setReadTimeout(BusinessLogicRules.getReadTimeout());
        core.stopServices();
        core.getServiceHelper().cancelAllRequests();
        AlarmNotificationService.cancelAllAlarmNotifications(context);
        core.getBeaconsTrackingController().stopScan();
        // The Twilio calls and the settings clear run on the main thread after any message already
        // queued there; when logout itself runs on the main thread, they run after this method
        // returns and after the rest of the teardown.
        final Handler h = new Handler(Looper.getMainLooper());
        h.post(() -> {
            core.getTwilioController().disconnect();
            // Uses the stored push token to unregister before the central app settings are cleared
            // in the next statement.
            core.getTwilioController().unregisterFcmToken(core.getUserSettings().getPushToken());

            core.getUserSettings().clearCentralAppSettings();
        });

        ObrazoForegroundService.stop(context);
        WorkManager workManager = WorkManager.getInstance(context);
        // These tags must match the tags used when the no-internet and no-respondent-group
        // warnings are enqueued, or those jobs keep running after logout.
        workManager.cancelAllWorkByTag("NO_INTERNET_WARNING_TAG");
        workManager.cancelAllWorkByTag("NO_RESPONDENT_GROUP_WARNING_TAG");
        ObrazoCore.getInstance().setSleepMode(SleepMode.None);
    }

    /**
     * A new array is returned on each call, so callers may change it without affecting others;
     * alarmIsNew relies on exactly these two categories.
     */
    public static AlarmCategory[] getNewAlarmsCategories() {
        return new AlarmCategory[]{AlarmCategory.AlarmAssigned, AlarmCategory.AlarmNotResponded};
    }

    /**
     * Mirror of getNewAlarmsCategories for the SDK's category type; returns a fresh mutable list
     * each time.
     */
    public static ArrayList<SdkAlarmCategory> getNewSdkAlarmsCategories() {
        ArrayList<SdkAlarmCategory> newCategories = new ArrayList<>();
        newCategories.add(SdkAlarmCategory.assigned);
        newCategories.add(SdkAlarmCategory.notResponded);
        return newCategories;
    }

    /**
     * True only for AlarmAssigned and AlarmNotResponded; a null id (an alarm no longer stored) is not new.
     */
    public static boolean alarmIsNew(Integer alarmCategoryId) {
        // A linear scan over the two categories; Objects.equals compares by value and treats a
        // null id as no match.
        AlarmCategory[] alarmCategories = BusinessLogicRules.getNewAlarmsCategories();
        for (AlarmCategory category : alarmCategories) {
            if (Objects.equals(category.getValue(), alarmCategoryId)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Walks every NDEF record in every message and returns credentials from the first record whose
     * text starts with the "^#_" marker; returns null when the intent holds no NDEF messages or no
     * record has the marker.
     */
    @Nullable
    public static Pair<String, String> getCredentialsFromNFCIntent(Intent intent) {
        // The extra is absent for intents that carry no NDEF data, leaving rawMsgs null and the
        // method returning null.
        Parcelable[] rawMsgs = intent.getParcelableArrayExtra(NfcAdapter.EXTRA_NDEF_MESSAGES);
        NdefMessage[] msgs = null;
        if (rawMsgs != null) {
            msgs = new NdefMessage[rawMsgs.length];
            for (int i = 0; i < rawMsgs.length; i++) {
                // Each parcel is cast to NdefMessage; an element of another type throws
                // ClassCastException, which nothing here catches.
                msgs[i] = (NdefMessage) rawMsgs[i];
            }
        }
        Pair<String, String> credentialPair = null;
        String text;
        if (msgs != null) {
            for (int i = 0; i < msgs.length; i++) {
                for (int j = 0; j < msgs[i].getRecords().length; j++) {
                    NdefRecord ndefRecord = msgs[i].getRecords()[j];
                    if (ndefRecord != null) {
                        text = null;
                        // A read failure leaves text null, so that record is skipped and scanning
                        // moves on to the next one.
                        try {
                            text = Utils.readText(ndefRecord);
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        } catch (Exception e) {
                            // Logged as a non-sensitive network error with the message or a fixed
                            // fallback text when the exception has none.
                            String message = e.getMessage() != null ? e.getMessage() : "Unknown exception when reading NFC tag";
                            SkyresponseLogger.INSTANCE.logError(
                                    message,
                                    new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()),
                                    LogType.NETWORK,
                                    LogUtils.getThreadName(),
                                    LogSensitivity.NONSENSITIVE,
                                    e
                            );
                        }
                        if (!TextUtils.isEmpty(text) && text.startsWith("^#_")) {

                            // replace removes every occurrence of the marker, not just the leading
                            // one; for example "^#_nurse1;4321" becomes "nurse1;4321" and then the
                            // pair ("nurse1", "4321").
                            String credentialsString = text.replace("^#_", "");
                            // String.split drops trailing empty parts, so "^#_nurse1;" gives one
                            // part and the pair ("nurse1", null), while "^#_" alone gives one
                            // empty part and the pair ("", null).
                            String[] credentials = credentialsString.split(";");
                            if (credentials.length  > 1) {
                                credentialPair = new Pair<>(credentials[0], credentials[1]);
                            } else if (credentials.length > 0) {
                                credentialPair = new Pair<>(credentials[0], null);
                            }
                            // Returns as soon as a marked record is found, even when later records
                            // also carry the marker.
                            return credentialPair;
                        }
                    }
                }
            }
        }
        return credentialPair;
    }

    /**
     * The complement of getNewAlarmsCategories among the five categories used by the
     * getAlarmCategory overloads.
     */
    public static AlarmCategory[] getNotNewAlarmsCategories() {
        return new AlarmCategory[]{AlarmCategory.AlarmMyResponsibility, AlarmCategory.AlarmResponded, AlarmCategory.AlarmDeactivated};
    }

    /**
     * Decides by precedence: inactive gives Deactivated; an active alarm is Assigned if called but
     * not answered, otherwise Responded if another respondent holds it, otherwise MyResponsibility
     * if the user holds it, otherwise NotResponded.
     */
    public static Integer getAlarmCategory(CentralAlarm centralAlarm) {

        Integer alarmCategoryId = AlarmCategory.AlarmDeactivated.getValue();
        if (centralAlarm.getActive()) {

            alarmCategoryId = AlarmCategory.AlarmNotResponded.getValue();

            // An answered call falls through to the respondent checks; for example active, called
            // and answered, respondent id set and not own gives Responded.
            if (centralAlarm.getCalled() && !centralAlarm.getCalledAnswered()) {
                alarmCategoryId = AlarmCategory.AlarmAssigned.getValue();
            } else if (!TextUtils.isEmpty(centralAlarm.getRespondentId()) && !centralAlarm.getRespondentOwn()) {
                alarmCategoryId = AlarmCategory.AlarmResponded.getValue();
            } else if (centralAlarm.getRespondentOwn()) {
                alarmCategoryId = AlarmCategory.AlarmMyResponsibility.getValue();
            }
        }

        return alarmCategoryId;
    }

    /**
     * Same precedence as the CentralAlarm overload, except a call counts as Assigned without an
     * answered check, and missing respondent info leaves an active alarm NotResponded.
     */
    public static Integer getAlarmCategory(Alarm alarm) {

        Integer alarmCategoryId = AlarmCategory.AlarmDeactivated.getValue();
        if (alarm.isActive()) {

            alarmCategoryId = AlarmCategory.AlarmNotResponded.getValue();

            // Each branch checks for null respondent info first, so only the active flag is read
            // when it is missing.
            if (alarm.getRespondentInfo() != null && alarm.getRespondentInfo().isCalled()) {
                alarmCategoryId = AlarmCategory.AlarmAssigned.getValue();
            } else if (alarm.getRespondentInfo() != null && !TextUtils.isEmpty(alarm.getRespondentInfo().getId()) && !alarm.getRespondentInfo().isOwn()) {
                alarmCategoryId = AlarmCategory.AlarmResponded.getValue();
            } else if (alarm.getRespondentInfo() != null && alarm.getRespondentInfo().isOwn()) {
                alarmCategoryId = AlarmCategory.AlarmMyResponsibility.getValue();
            }
        }

        return alarmCategoryId;
    }

    /**
     * Same precedence as the Alarm overload, read from the flat respondent fields carried in the
     * push payload.
     */
    public static Integer getAlarmCategory(Push push) {

        Integer alarmCategoryId = AlarmCategory.AlarmDeactivated.getValue();
        if (push.isActive()) {

            alarmCategoryId = AlarmCategory.AlarmNotResponded.getValue();

            if (push.isRespondentCalled()) {
                alarmCategoryId = AlarmCategory.AlarmAssigned.getValue();
            } else if (!TextUtils.isEmpty(push.getRespondentId()) && !push.isRespondentOwn()) {
                alarmCategoryId = AlarmCategory.AlarmResponded.getValue();
            } else if (push.isRespondentOwn()) {
                alarmCategoryId = AlarmCategory.AlarmMyResponsibility.getValue();
            }
        }

        return alarmCategoryId;
    }

    /**
     * The global READONLY setting, when its value is "true" in any case, makes every alarm
     * read-only; otherwise the alarm's own flag decides, with null counting as writable.
     */
    public static boolean isAlarmReadonly(Boolean isAlarmReadOnly) {
        AppSetting alarmReadonly = ObrazoCore.getInstance().getUserSettings().getAppSetting("READONLY");
        return (alarmReadonly != null && !TextUtils.isEmpty(alarmReadonly.getDefaultValue())
                && TextUtils.equals(alarmReadonly.getDefaultValue().toLowerCase(), TRUE))
                || (isAlarmReadOnly != null && isAlarmReadOnly);
    }

    /**
     * A list type the user picked in preferences wins only when the changed flag is also set; the
     * first entry of alarm_list_options_values means single list, and any other stored value means
     * not single.
     */
    public static boolean isSingleList(Context context) {
        final UserSettings userSettings = ObrazoCore.getInstance().getUserSettings();
        AppSetting singleListSetting = userSettings.getAppSetting("SINGLELIST");
        String singleListFromPrefs = userSettings.getAlarmListType();
        boolean singleListFromPrefsChanged = userSettings.getAlarmListTypeChanged();
        final String[] values = context.getResources().getStringArray(R.array.alarm_list_options_values);
        if (singleListFromPrefs != null && singleListFromPrefsChanged) {
            if (TextUtils.equals(values[0], singleListFromPrefs)) {
                return true;
            } else {
                return false;
            }
        } else {
            // Without a user choice the server SINGLELIST setting decides, and only a value of
            // "true" in any case enables it; a missing setting gives false.
            return singleListSetting != null && !TextUtils.isEmpty(singleListSetting.getDefaultValue())
                    && TextUtils.equals(singleListSetting.getDefaultValue().toLowerCase(), TRUE);
        }
    }

    /**
     * Defaults to showing settings: only the value "false" in any case hides them, so a missing
     * setting, a null value or text such as "no" all return true.
     */
    public static boolean isShowSettings() {
        final UserSettings userSettings = ObrazoCore.getInstance().getUserSettings();
        AppSetting showSettings = userSettings.getAppSetting("ALLOWSHOWSETTINGS");
        return showSettings == null || showSettings.getDefaultValue() == null || !showSettings.getDefaultValue().equalsIgnoreCase(FALSE);

    }

    /**
     * Defaults to true like isShowSettings; only the value "false" in any case turns it off.
     */
    public static boolean needBackToListOnAccept() {
        final UserSettings userSettings = ObrazoCore.getInstance().getUserSettings();
        AppSetting backToListOnAcceptSetting = userSettings.getAppSetting("BACKTOLISTONACCEPT");
        return backToListOnAcceptSetting == null || backToListOnAcceptSetting.getDefaultValue() == null
                || !backToListOnAcceptSetting.getDefaultValue().equalsIgnoreCase(FALSE);
    }

    /**
     * Defaults to false: only the value "true" in any case turns it on, so any other text or a
     * missing setting returns false.
     */
    public static boolean needBackToListOnCommand() {
        final UserSettings userSettings = ObrazoCore.getInstance().getUserSettings();
        AppSetting backToListOnCommandSetting = userSettings.getAppSetting("BACKTOLISTONCOMMAND");
        return backToListOnCommandSetting != null && backToListOnCommandSetting.getDefaultValue() != null
                && backToListOnCommandSetting.getDefaultValue().equalsIgnoreCase(TRUE);
    }

    /**
     * Defaults to refreshing; only "false" in any case disables the refresh.
     */
    public static boolean needUpdateAlarmListOnPush() {
        final UserSettings userSettings = ObrazoCore.getInstance().getUserSettings();
        AppSetting needUpdateAlarmListOnPush = userSettings.getAppSetting("ALARMLISTREFRESH_ONPUSH");
        return needUpdateAlarmListOnPush == null || needUpdateAlarmListOnPush.getDefaultValue() == null || !needUpdateAlarmListOnPush.getDefaultValue().equalsIgnoreCase(FALSE);
    }

    /**
     * Opt-in like needBackToListOnCommand; only "true" in any case enables it.
     */
    public static boolean needPreventLogoutOnActiveAlarms() {
        final UserSettings userSettings = ObrazoCore.getInstance().getUserSettings();
        AppSetting needPreventLogout = userSettings.getAppSetting("PREVENTLOGOUT_ONACTIVEALARMS");
        return needPreventLogout != null && needPreventLogout.getDefaultValue() != null && needPreventLogout.getDefaultValue().equalsIgnoreCase(TRUE);
    }

    /**
     * Read from the BACKTOLISTALWAYS key; only "true" in any case enables it.
     */
    public static boolean needBackToListOnResume() {
        final UserSettings userSettings = ObrazoCore.getInstance().getUserSettings();
        AppSetting backToListOnResumeSetting = userSettings.getAppSetting("BACKTOLISTALWAYS");
        return backToListOnResumeSetting != null && backToListOnResumeSetting.getDefaultValue() != null
                && backToListOnResumeSetting.getDefaultValue().equalsIgnoreCase(TRUE);
    }

    /**
     * Returns milliseconds; the default is 30 s, or 30000, and a server value is used as a raw
     * number with no unit conversion, so "15000" gives 15000.
     */
    public static long getConnectionTimeout() {
        final UserSettings userSettings = ObrazoCore.getInstance().getUserSettings();
        AppSetting connectionTimeout = userSettings.getAppSetting("CONNECTIONTIMEOUT");
        long timeout = TimeUnit.SECONDS.toMillis(30);
        if (connectionTimeout != null) {
            String timeoutString = connectionTimeout.getDefaultValue();
            if (!TextUtils.isEmpty(timeoutString)) {
                try {
                    // Long.valueOf accepts a leading sign, so a negative value is passed through
                    // unchanged; text that is not a number keeps the 30000 default.
                    timeout = Long.valueOf(timeoutString);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        }

        // The value actually chosen is logged at debug level, whether it came from the default or
        // from the server.
        SkyresponseLogger.INSTANCE.logDebug("getConnectionTimeout:" + timeout,
                new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()),
                LogType.GENERAL,
                LogUtils.getThreadName(),
                LogSensitivity.NONSENSITIVE);

        return timeout;
    }

    /**
     * Same parsing and 30000 ms default as getConnectionTimeout, read from the READTIMEOUT key.
     */
    public static long getReadTimeout() {
        final UserSettings userSettings = ObrazoCore.getInstance().getUserSettings();
        AppSetting readTimeout = userSettings.getAppSetting("READTIMEOUT");
        long timeout = TimeUnit.SECONDS.toMillis(30);
        if (readTimeout != null) {
            String timeoutString = readTimeout.getDefaultValue();
            if (!TextUtils.isEmpty(timeoutString)) {
                try {
                    timeout = Long.valueOf(timeoutString);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        }
        SkyresponseLogger.INSTANCE.logDebug("getReadTimeout:" + timeout,
                new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()),
                LogType.GENERAL,
                LogUtils.getThreadName(),
                LogSensitivity.NONSENSITIVE);
        return timeout;
    }

    /**
     * The default is 1; a parsed value, including 0 or a negative number, replaces it as given,
     * and text that is not a number keeps 1.
     */
    public static int getNumRetries() {
        final UserSettings userSettings = ObrazoCore.getInstance().getUserSettings();
        AppSetting numRetries = userSettings.getAppSetting("NUMRETRIES");
        int numberOfRetries = 1;
        if (numRetries != null) {
            String retriesString = numRetries.getDefaultValue();
            if (!TextUtils.isEmpty(retriesString)) {
                try {
                    numberOfRetries = Integer.valueOf(retriesString);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        }
        return numberOfRetries;
    }

    /**
     * Returns the configured beacon UUID text, treating a missing, empty or literal "0" value as
     * no UUID and returning null.
     */
    @Nullable
    public static String getBeaconUUID() {
        final UserSettings userSettings = ObrazoCore.getInstance().getUserSettings();
        AppSetting beaconUUID = userSettings.getAppSetting("BEACON_UUID");
        if (beaconUUID != null) {
            String defaultValue = beaconUUID.getDefaultValue();
            if (!TextUtils.isEmpty(defaultValue) && !TextUtils.equals(defaultValue, ZERO)) {
                return defaultValue;
            }
        }
        return null;
    }

    /**
     * A null or whitespace-only name falls back to the username, which is returned as stored and
     * may itself be null or empty.
     */
    public static String getRespondentDisplayName(Respondent respondent) {
        String name = Objects.requireNonNullElse(respondent.getName(), "");
        if (name.isBlank()) {
            name = respondent.getUsername();
        }
        return name;
    }

    /**
     * Same fallback rule as getRespondentDisplayName, applied to the SDK's respondent type.
     */
    public static String getRespondentName(SdkCentralRespondent respondent) {
        String name = Objects.requireNonNullElse(respondent.getName(), "");
        if (name.isBlank()) {
            name = respondent.getUsername();
        }
        return name;
    }

    /**
     * @return milliseconds
     */
    public static long getNetworkWarningDelay() {
        // The server value is in minutes and is converted; for example "5" gives 300000, a
        // missing, empty or non-numeric value gives 0, and "-1" is returned as -1 without
        // conversion.
        final UserSettings userSettings = ObrazoCore.getInstance().getUserSettings();
        AppSetting networkWarningMinutesSetting = userSettings.getAppSetting("NETWORKWARNINGMINUTES");
        long delay = 0;
        if (networkWarningMinutesSetting != null) {
            String warningDelay = networkWarningMinutesSetting.getDefaultValue();
            if (!TextUtils.isEmpty(warningDelay)) {
                try {
                    delay = Long.parseLong(warningDelay);
                    if (delay != -1) {
                        delay = TimeUnit.MINUTES.toMillis(delay);
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        }
        return delay;
    }

    /**
     * The server value is returned as parsed with no unit conversion; a missing, empty or
     * non-numeric value, or a value of 0, yields 30.
     */
    public static long getNoRespondentGroupWarningDelay() {
        final UserSettings userSettings = ObrazoCore.getInstance().getUserSettings();
        AppSetting warningDelaySetting = userSettings.getAppSetting("NO_RESPONDENT_GROUP_WARNING");
        long DEFAULT = 30;
        if (warningDelaySetting != null) {
            String warningDelay = warningDelaySetting.getDefaultValue();
            if (!TextUtils.isEmpty(warningDelay)) {
                try {
                    DEFAULT = Long.parseLong(warningDelay);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        }
        // A zero, whether parsed or not, is mapped back to 30, so this method never returns 0;
        // negative values pass through.
        if (DEFAULT == 0) {
            DEFAULT = 30;
        }
        return DEFAULT;
    }

    /**
     * A non-empty FORCE_CULTURE value is returned verbatim and overrides the device locale, which
     * is used only when the setting is missing or empty.
     */
    public static String getLocaleForApi(Context context) {
        final UserSettings userSettings = ObrazoCore.getInstance().getUserSettings();
        AppSetting forceCultureSetting = userSettings.getAppSetting("FORCE_CULTURE");
        if (forceCultureSetting != null) {
            String forceCulture = forceCultureSetting.getDefaultValue();
            if (!TextUtils.isEmpty(forceCulture)) {
                return forceCulture;
            }
        }

        return Utils.getCurrentLocale(context);
    }

    /**
     * Matches the value against three mode names without regard to case; Locale.ROOT keeps
     * lowercasing independent of the device language, and a missing, empty or unknown value gives
     * Normal.
     */
    public static OperatingMode getSupportedOperatingMode() {
        final UserSettings userSettings = ObrazoCore.getInstance().getUserSettings();
        AppSetting operatingModeSetting = userSettings.getAppSetting("OPERATINGMODE");
        if (operatingModeSetting != null) {
            String operatingMode = operatingModeSetting.getDefaultValue();
            if (!TextUtils.isEmpty(operatingMode)) {
                if (TextUtils.equals(operatingMode.toLowerCase(Locale.ROOT), "normal")) {
                    return OperatingMode.Normal;
                }
                if (TextUtils.equals(operatingMode.toLowerCase(Locale.ROOT), "corridor")) {
                    return OperatingMode.Corridor;
                }
                if (TextUtils.equals(operatingMode.toLowerCase(Locale.ROOT), "room")) {
                    return OperatingMode.Room;
                }
            }
        }
        return OperatingMode.Normal;
    }

    /**
     * The result starts as mode None with a null pin and changes only when the value starts with
     * one of two known prefixes.
     */
    public static UnlockSetting getUnlockSetting() {
        final UserSettings userSettings = ObrazoCore.getInstance().getUserSettings();
        AppSetting unlockSetting = userSettings.getAppSetting("EDITUNLOCK");
        UnlockSetting.Builder result = new UnlockSetting.Builder();
        result.setMode(UnlockSetting.UnlockMode.None).setPin(null);
        if (unlockSetting != null) {
            String unlockString = unlockSetting.getDefaultValue();
            if (!TextUtils.isEmpty(unlockString)) {
                // The whole value is lowercased with the device locale before matching, so the pin
                // is lowercased too; for example "SharedKey: AB12" becomes mode SharedKey with pin
                // "ab12".
                if (unlockString.toLowerCase(Locale.getDefault()).startsWith("sharedkey:")) {
                    // replace removes every occurrence of the prefix text, and trim then drops the
                    // spaces around what is left.
                    String pin = unlockString.toLowerCase(Locale.getDefault()).replace("sharedkey:", "").trim();
                    result.setMode(UnlockSetting.UnlockMode.SharedKey).setPin(pin);
                } else if (unlockString.toLowerCase(Locale.getDefault()).startsWith("notallowed:")) {
                    String pin = unlockString.toLowerCase(Locale.getDefault()).replace("notallowed:", "").trim();
                    result.setMode(UnlockSetting.UnlockMode.NotAllowed).setPin(pin);
                }
            }
        }
        return result.build();
    }

    /**
     * Returns the server value as a raw number with no unit conversion; a missing, empty or
     * non-numeric value gives 0.
     */
    public static long getAlarmListScreenLock() {
        final UserSettings userSettings = ObrazoCore.getInstance().getUserSettings();
        AppSetting alarmListScreenLockSetting = userSettings.getAppSetting("ALARMLIST_SCREENLOCK");
        if (alarmListScreenLockSetting != null) {
            String alarmListScreenLockString = alarmListScreenLockSetting.getDefaultValue();
            if (!TextUtils.isEmpty(alarmListScreenLockString)) {
                try {
                    return Long.valueOf(alarmListScreenLockString);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        }
        return 0;
    }

    /**
     * Same parsing as getAlarmListScreenLock, for the ALARMDETAILS_SCREENLOCK key, with 0 as the
     * fallback.
     */
    public static long getAlarmDetailsScreenLock() {
        final UserSettings userSettings = ObrazoCore.getInstance().getUserSettings();
        AppSetting alarmDetailsScreenLockSetting = userSettings.getAppSetting("ALARMDETAILS_SCREENLOCK");
        if (alarmDetailsScreenLockSetting != null) {
            String alarmDetailsScreenLockString = alarmDetailsScreenLockSetting.getDefaultValue();
            if (!TextUtils.isEmpty(alarmDetailsScreenLockString)) {
                try {
                    return Long.valueOf(alarmDetailsScreenLockString);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        }
        return 0;
    }

    /**
     * Returns the stored value unchecked, so an empty string passes through, and null comes back
     * both when the setting is missing and when its value is null.
     */
    public static String getRoomLocation() {
        final UserSettings userSettings = ObrazoCore.getInstance().getUserSettings();
        AppSetting roomLocationSetting = userSettings.getAppSetting("ROOM_LOCATION");
        if (roomLocationSetting != null) {
            return roomLocationSetting.getDefaultValue();
        }
        return null;
    }

    /**
     * Opt-in: only "true" in any case enables it.
     */
    public static boolean isDosellSupport() {
        final UserSettings userSettings = ObrazoCore.getInstance().getUserSettings();
        AppSetting dosellSetting = userSettings.getAppSetting("DOSELL_CONNECTION");
        return dosellSetting != null && dosellSetting.getDefaultValue() != null && dosellSetting.getDefaultValue().equalsIgnoreCase(TRUE);
    }

    /**
     * Opt-in: only "true" in any case enables it.
     */
    public static boolean isAutomaticDisplay() {
        final UserSettings userSettings = ObrazoCore.getInstance().getUserSettings();
        AppSetting displaySetting = userSettings.getAppSetting("AUTOMATIC_DISPLAY");
        return displaySetting != null && displaySetting.getDefaultValue() != null && displaySetting.getDefaultValue().equalsIgnoreCase(TRUE);
    }

    /**
     * The server value is in minutes and converted to milliseconds; for example the default 60
     * gives 3600000 and "10" gives 600000.
     */
    public static long getDisplaySleepTimeout() {
        final UserSettings userSettings = ObrazoCore.getInstance().getUserSettings();
        AppSetting displaySleepTimeoutSetting = userSettings.getAppSetting("DISPLAY_SLEEP_TIMEOUT");
        long sleepTimeout = 60;
        if (displaySleepTimeoutSetting != null) {
            String sleepTimeoutString = displaySleepTimeoutSetting.getDefaultValue();
            if (!TextUtils.isEmpty(sleepTimeoutString)) {
                try {
                    sleepTimeout = Long.valueOf(sleepTimeoutString);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        }
        return TimeUnit.MINUTES.toMillis(sleepTimeout);
    }

    /**
     * Three layers decide: the resource default, then the server value replacing it, then the
     * user's stored preference, which is read only when the server setting allows changes and is
     * visible.
     */
    public static boolean isOnlyVibrationDuringCall() {
        final Context context = ObrazoCore.getInstance().getContext();
        UserSettings userSettings = ObrazoCore.getInstance().getUserSettings();
        final SharedPreferences prefs = userSettings.getUserPreferences();
        boolean defaultSetting = context.getResources().getBoolean(R.bool.default_key_only_vibration_during_call);
        AppSetting appSetting = userSettings.getAppSetting("ONLYVIBRATE_DURINGCALL");
        if (appSetting != null) {
            // Boolean.parseBoolean returns true only for "true" in any case, so a present setting
            // with a null or other value makes the default false.
            defaultSetting = Boolean.parseBoolean(appSetting.getDefaultValue());
            // A setting the user cannot change or cannot see forces the server value, ignoring
            // whatever the user stored before.
            if (!appSetting.isModify() || !appSetting.isVisible()) {
                return defaultSetting;
            }
        }
        // The server value, or the resource default when there is no server setting, is used only
        // if the user has never stored a choice.
        return prefs.getBoolean(context.getString(R.string.key_only_vibration_during_call), defaultSetting);
    }

    /**
     * Looks up the stored respondent whose username matches the logged-in user; returns null when
     * the repository has no match.
     */
    @Nullable
    public static Respondent getCurrentRespondent() {
        UserSettings userSettings = ObrazoCore.getInstance().getUserSettings();
        return ObrazoCore.getInstance().getRepository().getRespondentByUsername(userSettings.getUsername());
    }

    public static boolean isPlannedTimeAlarm(com.obrazo.reception.storage.database.greeendao.Alarm alarm) {
        // Returns on the first detail whose style is exactly "plannedtime", with case sensitivity;
        // an alarm with no details is not a planned-time alarm.
        for (AlarmDetails details : alarm.getAlarmDetailsList()) {
            if (TextUtils.equals(details.getStyle(), "plannedtime")) {
                return true;
            }
        }
        return false;
    }

    /**
     * Inverted flag: a missing setting or any value other than "true" in any case, including null,
     * returns true, and only "true" returns false.
     */
    public static boolean isLegacyXmlAlarm() {
        AppSetting value = ObrazoCore.getInstance().getUserSettings().getAppSetting("DISABLE_LEGACY_XML_ALARM");
        if (value != null) {
            return !Boolean.parseBoolean(value.getDefaultValue());
        } else {
            return true;
        }
    }
}
