/*
 * Stores and reads the app's login, token, device-position, list-sorting and central-setting
 * values across three stores: a settings repository, one shared credentials preferences file, and
 * a per-user preferences file whose name is built from the current username. Many boolean getters
 * ask the repository first and fall back to the credentials file, while most setters write only to
 * the repository. Some string getters use the reverse order and check the credentials file first.
 * Every per-user accessor first checks isUserPreferencesUnbound and calls initUserPreferences, so
 * reads and writes follow the current username. Writes use asynchronous apply, and forceSave
 * commits both editors synchronously.
 */
package com.obrazo.reception.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.text.TextUtils;

import androidx.core.util.Pair;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;
import com.quanevio.skyresponsesharedsdk.data.model.SdkCentralSetting;
import com.quanevio.skyresponsesharedsdk.data.repository.SettingsRepository;
import com.quanevio.skyresponsesharedsdk.logger.LogSensitivity;
import com.quanevio.skyresponsesharedsdk.logger.LogSource;
import com.quanevio.skyresponsesharedsdk.logger.LogType;
import com.quanevio.skyresponsesharedsdk.logger.SkyresponseLogger;
import com.obrazo.reception.R;
import com.obrazo.reception.core.ObrazoReceptionApplication;
import com.obrazo.reception.model.SortType;
import com.obrazo.reception.model.central.CentralSetting;
import com.obrazo.reception.model.response.AppSetting;
import com.obrazo.reception.model.response.BeaconsConfig;
import com.obrazo.reception.util.LogUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Objects;

import static org.koin.java.KoinJavaComponent.get;

/**
 * One instance holds the credentials file and the currently bound per-user file together with
 * their editors; its synchronized methods lock on the instance, while the unsynchronized ones take
 * no lock.
 */
public class UserSettings {

    /**
     * Name of the shared credentials file, and also the prefix of every per-user file name built
     * by getPreferenceUserFileName.
     */
    private static final String PREFERENCE_FILE_NAME = "obrazo_reception_preferences";

    public static final String KEY_FORCE_CULTURE = "FORCE_CULTURE";

    /**
     * Every key in this block except the two user-name keys is also in the removal list the
     * constructor fills, so clearCentralAppSettings drops them from the per-user file.
     */
    public static final String KEY_READONLY = "READONLY";
    public static final String KEY_SINGLE_LIST = "SINGLELIST";
    public static final String KEY_ALARM_LIST_SORT_BY = "ALARMLISTSORTBY";
    public static final String KEY_ALARM_LIST_ALLOW_SORT = "ALARMLISTALLOWSORT";
    public static final String KEY_ALARM_LIST_DEFAULT_SORT_ASCENDING = "ALARMLISTDEFAULTSORTASCENDING";
    public static final String KEY_ALLOW_SHOW_SETTINGS = "ALLOWSHOWSETTINGS";
    public static final String KEY_BACK_TO_LIST_ON_ACCEPT = "BACKTOLISTONACCEPT";
    public static final String KEY_BACK_TO_LIST_ALWAYS = "BACKTOLISTALWAYS";
    public static final String KEY_CONNECTIONTIMEOUT = "CONNECTIONTIMEOUT";
    public static final String KEY_READTIMEOUT = "READTIMEOUT";
    public static final String KEY_NUMRETRIES = "NUMRETRIES";
    public static final String KEY_BACK_TO_LIST_ON_COMMAND = "BACKTOLISTONCOMMAND";
    public static final String KEY_BEACON_UUID = "BEACON_UUID";
    public static final String KEY_ALARM_LIST_REFRESH_ONPUSH = "ALARMLISTREFRESH_ONPUSH";

    public static final String KEY_PREVENTLOGOUT_ONACTIVEALARMS = "PREVENTLOGOUT_ONACTIVEALARMS";
    public static final String KEY_TWILIO_TOKEN = "TWILIO_TOKEN";
    public static final String KEY_TWILIO_TOKEN_REFRESH = "TWILIO_TOKEN_REFRESH";
    public static final String KEY_TWILIO_AUTOANSWER_FROM = "TWILIO_AUTOANSWER_FROM";

    /**
     * getUsername reads the first of these keys from the credentials file when the repository has
     * no username; neither key is in the removal list, so clearing central settings leaves them
     * alone.
     */
    public static final String KEY_USER_NAME = "key_user_name";
    public static final String KEY_AD_USER_NAME = "key_ad_user_name";

    public static final String KEY_NETWORK_WARNING_MINUTES = "NETWORKWARNINGMINUTES";

    public static final String KEY_MOBILE_TWILIO = "MOBILE_TWILIO";

    public static final String KEY_EDITUNLOCK = "EDITUNLOCK";

    public static final String KEY_OPERATINGMODE = "OPERATINGMODE";

    public static final String KEY_PERIODIC_DTMF_TONE = "PERIODIC_DTMF_TONE";

    public static final String KEY_PERIODIC_DTMF_INTERVAL = "PERIODIC_DTMF_INTERVAL";

    public static final String KEY_ALARMLIST_SCREENLOCK = "ALARMLIST_SCREENLOCK";

    public static final String KEY_ALARMDETAILS_SCREENLOCK = "ALARMDETAILS_SCREENLOCK";

    public static final String KEY_ROOM_LOCATION = "ROOM_LOCATION";

    public static final String KEY_DOSELL_CONNECTION = "DOSELL_CONNECTION";

    public static final String KEY_AUTOMATIC_DISPLAY = "AUTOMATIC_DISPLAY";

    public static final String KEY_DISPLAY_SLEEP_TIMEOUT = "DISPLAY_SLEEP_TIMEOUT";

    public static final String KEY_BEACON_SETTINGS_URL = "BEACON_SETTINGS_URL";

    public static final String KEY_ONLYVIBRATE_DURINGCALL = "ONLYVIBRATE_DURINGCALL";

    public static final String KEY_LOWPRIOALARM_VIBRATION = "LOWPRIOALARM_VIBRATION";
    public static final String KEY_LOWPRIOALARM_CAMERAFLASH = "LOWPRIOALARM_CAMERAFLASH";
    public static final String KEY_LOWPRIOALARM_TRYTOPLAYINSILENTMODE = "LOWPRIOALARM_TRYTOPLAYINSILENTMODE";
    public static final String KEY_LOWPRIOALARM_TURNOFFDNDINCASEOFALARM = "LOWPRIOALARM_TURNOFFDNDINCASEOFALARM";

    public static final String KEY_HIGHPRIOALARM_VIBRATION = "HIGHPRIOALARM_VIBRATION";
    public static final String KEY_HIGHPRIOALARM_CAMERAFLASH = "HIGHPRIOALARM_CAMERAFLASH";
    public static final String KEY_HIGHPRIOALARM_TRYTOPLAYINSILENTMODE = "HIGHPRIOALARM_TRYTOPLAYINSILENTMODE";
    public static final String KEY_HIGHPRIOALARM_TURNOFFDNDINCASEOFALARM = "HIGHPRIOALARM_TURNOFFDNDINCASEOFALARM";

    public static final String KEY_AVAILABLE_ALARM_FLAGS = "AVAILABLE_ALARM_FLAGS";
    public static final String KEY_NFC_BACKGROUND = "NFC_BACKGROUND";
    public static final String KEY_NO_RESPONDENT_GROUP_WARNING = "NO_RESPONDENT_GROUP_WARNING";
    public static final String KEY_DISABLE_LEGACY_XML_ALARM = "DISABLE_LEGACY_XML_ALARM";

    /**
     * The token and token-type keys are only read here, as fallbacks behind the repository; the
     * two expiry keys are both written and read in the credentials file.
     */
    private static final String KEY_AUTH_TOKEN = "key_auth_token";
    private static final String KEY_TOKEN_TYPE = "key_token_type";
    private static final String KEY_RENEWAL_TOKEN = "key_renewal_token";
    private static final String KEY_TOKEN_EXPIRES_IN = "key_expires_in";
    private static final String KEY_TOKEN_EXPIRES_DATE = "key_expires_date";

    /**
     * A single editor is reused for every credentials write, so pending puts from one method go
     * out with whichever apply or commit runs next.
     */
    private final SharedPreferences credentialsPreferences;
    private final SharedPreferences.Editor credentialsEditor;
    private Context context;
    /**
     * Per-user file and editor; null until the first per-user access binds them, and replaced when
     * the username changes.
     */
    private SharedPreferences preferences;
    private SharedPreferences.Editor editor;
    /**
     * Name the current per-user file was opened with; it is compared against a freshly derived
     * name to detect a change of user.
     */
    private String boundUserPreferenceFile;
    private SettingsRepository settingsRepository;
    private SkyresponseLogger LOG;

    /**
     * Keys from here are mixed: the device-position, login-flag, token and URL keys are read from
     * the credentials file, while the alarms update date, sort, location-cancel, details URL,
     * token timestamp, speaker and beacons keys live in the per-user file.
     */
    private static final String KEY_LAST_DEVICE_POSITION_TIMESTAMP = "key_last_device_position_timestamp";
    private static final String KEY_LAST_DEVICE_LATITUDE = "key_last_device_latitude";
    private static final String KEY_LAST_DEVICE_LONGITUDE = "key_last_device_longitude";
    private static final String KEY_ALARMS_LAST_UPDATED_DATE = "key_alarms_last_updated_date";
    private static final String KEY_CENTRAL_DEVICE_TOKEN = "key_central_device_token";
    private static final String KEY_SERVER_URL = "key_server_url";
    private static final String KEY_BRAND_NAME = "key_brand_name";
    private static final String KEY_MY_DETAILS_URL = "KEY_MY_DETAILS_URL";
    private static final String KEY_LEGACY_LOGIN = "key_legacy_login";
    private static final String KEY_IS_LOGGED_ON = "key_is_logged_on";
    private static final String KEY_IS_SELECTED_RESPONDENT_GROUPS = "key_is_selected_respondent_groups";
    private static final String KEY_DEVICE_TOKEN_IS_SENT = "key_device_token_is_sent";
    private static final String KEY_SHOW_PHONE_NUMBER_AGAIN = "key_show_phone_number_again";
    private static final String KEY_TWILIO_TOKEN_GET_TIMESTAMP = "key_twilio_token_get_timestamp";
    private static final String KEY_SPEAKER_ON = "key_speaker_on";
    private static final String KEY_DEVELOPER_MODE_ENABLED = "key_developer_mode_enabled";
    private static final String KEY_LAST_NETWORK_ERROR_TIMESTAMP = "key_last_network_error_timestamp";
    private static final String KEY_PUSH_TOKEN = "key_push_token";
    private static final String KEY_NUMBER_ANNOYING_ABOUT_NETWORK_ERROR = "key_number_annoying_about_network_error";
    private static final String KEY_SELECTED_SORT_TYPE = "selected_sort_type";
    private static final String KEY_ORDER_ASC = "KEY_ORDER_ASC";
    private static final String KEY_AD_LOGIN_URL = "key_add_login_url";
    private static final String KEY_LOCATION_CANCEL = "KEY_LOCATION_CANCEL";
    private static final String KEY_BEACONS_CONFIG = "key_beacons_config";
    public static final String KEY_REPORT_POSITION = "REPORT_POSITION";
    private static final String KEY_PHONE_NUMBER_IS_ALREADY_INPUTTED = "key_phone_number_is_already_inputed";
    public static final String KEY_PHONE_NUMBER = "key_phonenumber";
    private static final String KEY_EXTENDED_LOGS_ENABLED = "key_extended_logs_enabled";
    private static final String KEY_ADMIN_SERVER_URL = "key_admin_server_url";
    private static final String KEY_CAN_GO_BACK_TO_LOGIN = "key_can_go_back_to_login";
    private static final String KEY_NOTIFICATION_WARNING_ACTIVE = "key_notification_warning_active";

    /**
     * Final fallback for isNFCBackgroundSupport when neither the repository nor the credentials
     * file holds a value.
     */
    private static final boolean DEFAULT_NFC_BACKGROUND = false;

    /**
     * The credentials file is opened immediately. The per-user file is opened on access instead,
     * so its name follows the current username.
     */
    public UserSettings(Context cntxt) {
        this.context = cntxt;
        credentialsPreferences = context.getSharedPreferences(PREFERENCE_FILE_NAME, Context.MODE_PRIVATE);
        credentialsEditor = credentialsPreferences.edit();
        // Resolved from the Koin container; several methods resolve it again the same way if the
        // field is ever null.
        settingsRepository = get(SettingsRepository.class);
        this.LOG = SkyresponseLogger.INSTANCE;
        // The list field is initialised before this body runs, as Java runs instance initializers
        // first, even though it is declared further down; the two string literals have no constant
        // of their own.
        appSettingsWhichNeedRemoveIfAbsent.addAll(
                Arrays.asList(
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
                        "ECTOKEN",
                        "DOSELL_TYPE",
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
                        KEY_DISABLE_LEGACY_XML_ALARM
                )
        );
    }

    /**
     * Binds the per-user file that getPreferenceUserFileName names now. The callers bind again
     * whenever the username has changed since, so a login, logout or user switch moves
     * preferences and editor to the current user's file.
     */
    private void initUserPreferences() {
        // When the name is empty, nothing is rebound and the previous preferences, editor and
        // bound name stay as they were.
        String userPreferenceFile = getPreferenceUserFileName();
        if (!TextUtils.isEmpty(userPreferenceFile)) {
            preferences = context.getSharedPreferences(userPreferenceFile, Context.MODE_PRIVATE);
            editor = preferences.edit();
            // Recorded only after a successful bind, so the next isUserPreferencesUnbound compares
            // against the file that is actually open.
            boundUserPreferenceFile = userPreferenceFile;
        }
    }

    private boolean isUserPreferencesUnbound() {
        // The name is derived again on every call; for example, after a switch from user a to user
        // b the two names differ, so the caller rebinds before reading or writing.
        return preferences == null || !getPreferenceUserFileName().equals(boundUserPreferenceFile);
    }

    public synchronized void saveAuthToken(String authToken) {
        // The token is written only to the repository, not to the credentials file.
        if (settingsRepository == null) {
            settingsRepository = get(SettingsRepository.class);
        }

        settingsRepository.setAuthToken(authToken);
    }

    public synchronized String getAuthToken() {
        if (settingsRepository == null) {
            settingsRepository = get(SettingsRepository.class);
        }
        // A repository value wins even if it is an empty string; only a null falls through to the
        // credentials file, where an empty string is turned into null.
        if (settingsRepository.getAuthToken() != null) {
            return settingsRepository.getAuthToken();
        }

        String savedToken = credentialsPreferences.getString(KEY_AUTH_TOKEN, null);
        if (savedToken != null && !savedToken.isEmpty()) {
            return savedToken;
        } else {
            return null;
        }
    }

    public synchronized void saveAuthTokenType(String authTokenType) {
        if (settingsRepository == null) {
            settingsRepository = get(SettingsRepository.class);
        }

        settingsRepository.setTokenType(authTokenType);
    }

    public synchronized String getAuthTokenType() {
        // This runs in the opposite order to getAuthToken: a non-empty value in the credentials
        // file wins, and the repository is consulted only afterwards.
        String savedToken = credentialsPreferences.getString(KEY_TOKEN_TYPE, null);
        if (savedToken != null && !savedToken.isEmpty()) {
            return savedToken;
        }

        ObrazoReceptionApplication app = (ObrazoReceptionApplication) context.getApplicationContext();
        // Until the application reports it is ready, the repository is not touched and null is
        // returned; the cast requires the application object to be of this application's class.
        if (app.isApplicationReady) {
            if (settingsRepository == null) {
                settingsRepository = get(SettingsRepository.class);
            }
            return settingsRepository.getTokenType();
        } else {
            return null;
        }
    }

    public void saveAuthTokenExpiresIn(long authExpiresInSeconds) {
        // Unlike the token itself, the expiry values are written to the credentials file; the
        // getter returns 0 when nothing was saved, which cannot be told apart from a stored 0.
        credentialsEditor.putLong(KEY_TOKEN_EXPIRES_IN, authExpiresInSeconds);
        credentialsEditor.apply();
    }

    public long getAuthTokenExpiresIn() {
        return credentialsPreferences.getLong(KEY_TOKEN_EXPIRES_IN, 0);
    }

    public void saveAuthTokenExpiresDate(long authExpiresDateMillis) {
        // Stored exactly as passed; no conversion from the expires-in seconds happens here, so
        // callers supply the absolute time themselves.
        credentialsEditor.putLong(KEY_TOKEN_EXPIRES_DATE, authExpiresDateMillis);
        credentialsEditor.apply();
    }

    public long getAuthTokenExpiresDate() {
        return credentialsPreferences.getLong(KEY_TOKEN_EXPIRES_DATE, 0);
    }

    public void saveCentralDeviceToken(String deviceToken) {
        // getCentralDeviceToken reads the credentials file first, so a non-empty value there takes
        // precedence over what is saved here.
        settingsRepository.setCentralDeviceToken(deviceToken);
    }

    public boolean isNFCBackgroundSupport() {
        // A non-null repository Boolean decides the result; Objects.equals maps TRUE to true and
        // FALSE to false. Only a null falls back to the credentials file and then to the default.
        if (settingsRepository.isNFCBackgroundSupport() != null) {
            return Objects.equals(settingsRepository.isNFCBackgroundSupport(), true);
        }
        return credentialsPreferences.getBoolean(KEY_NFC_BACKGROUND, DEFAULT_NFC_BACKGROUND);
    }

    public String getCentralDeviceToken() {
        // A non-empty credentials value wins; otherwise the repository is used, but only once the
        // application reports ready, and null is returned before that.
        String savedToken = credentialsPreferences.getString(KEY_CENTRAL_DEVICE_TOKEN, null);
        if (savedToken != null && !savedToken.isEmpty()) {
            return savedToken;
        } else {
            ObrazoReceptionApplication app = (ObrazoReceptionApplication) context.getApplicationContext();
            if (app.isApplicationReady) {
                if (settingsRepository == null) {
                    settingsRepository = get(SettingsRepository.class);
                }
                return settingsRepository.getCentralDeviceToken();
            }
            return null;
        }
    }

    /**
     * The per-user file name is the base name plus the URL-encoded username, so each user gets a
     * separate file. For example, "ann smith@x" gives "obrazo_reception_preferencesann+smith%40x".
     * Encoding also turns '/' into %2F, so the name stays a single file name. A null or empty
     * username maps to the shared "defaultuser" file.
     */
    public String getPreferenceUserFileName() {
        if (TextUtils.isEmpty(getUsername())) {
            return (PREFERENCE_FILE_NAME + "defaultuser");
        }

        try {
            return PREFERENCE_FILE_NAME + URLEncoder.encode(getUsername(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is a charset every Java platform must support, so this branch only converts
            // the checked exception into an unchecked one.
            throw new RuntimeException("UTF-8 is an unknown encoding!?");
        }
    }

    public String getUsername() {
        // Repository username first, then the credentials file; null when neither has one, which
        // getPreferenceUserFileName maps to the default-user file.
        if (settingsRepository.getUsername() != null) {
            return settingsRepository.getUsername();
        }
        return credentialsPreferences.getString(KEY_USER_NAME, null);
    }

    /**
     * Keys removed from the per-user file by clearCentralAppSettings; filled once in the
     * constructor and not changed anywhere else in this class.
     */
    private final ArrayList<String> appSettingsWhichNeedRemoveIfAbsent = new ArrayList<>();

    public void saveCentralAppSettings(ArrayList<CentralSetting> centralSettingsList) {

        // Copies key, modify, visible and default value into the repository's own setting type,
        // keeping the list order, and hands the whole list over in one call.
        ArrayList<SdkCentralSetting> skyresponseSdkCentralSettings = new ArrayList<>();
        centralSettingsList.forEach(cs -> {
            SdkCentralSetting ss = new SdkCentralSetting();
            ss.setKey(cs.getKey());
            ss.setModify(cs.getModify());
            ss.setVisible(cs.getVisible());
            ss.setDefaultvalue(cs.getDefaultvalue());

            skyresponseSdkCentralSettings.add(ss);
        });

        settingsRepository.saveCentralAppSettings(skyresponseSdkCentralSettings);
    }

    /**
     * Iterates over a copy of the key list. The current user's file is bound first, and keys are
     * removed from it only if it could be opened. The repository's central settings are cleared in
     * every case.
     */
    public void clearCentralAppSettings() {

        if (isUserPreferencesUnbound()) {
            initUserPreferences();
        }
        if (editor != null) {
            ArrayList<String> copyList = new ArrayList<>(appSettingsWhichNeedRemoveIfAbsent);
            for (String key : copyList) {
                editor.remove(key);
            }
            // All removals go out together in one asynchronous apply.
            editor.apply();
        }
        settingsRepository.clearCentralAppSettings();
    }

    /**
     * Parses the central setting's default value as comma-separated pairs split on a colon: for
     * "A:Alarm,B:Busy,C" the result is [(A,Alarm),(B,Busy)], and C is dropped. Returns null when
     * the setting is missing or its value is empty, and an empty list when no entry is valid.
     */
    public List<Pair<String,String>> getAvailableAlarmFlags() {
        SdkCentralSetting availableAlarmFlagsSetting = settingsRepository.getAppSetting(KEY_AVAILABLE_ALARM_FLAGS);
        if (availableAlarmFlagsSetting != null && !TextUtils.isEmpty(availableAlarmFlagsSetting.getDefaultvalue())) {
            String[] flags = availableAlarmFlagsSetting.getDefaultvalue().split(",");
            List<Pair<String, String>> result = new ArrayList<>();
            for (String flagString : flags) {
                String[] splitValue = flagString.split(":");
                // String.split drops trailing empty strings, so "x:" yields one part and is
                // skipped, ":y" yields two parts with an empty first element and is kept, and
                // "x:y:z" yields three parts and is skipped.
                if (splitValue.length == 2) {
                    result.add(new Pair<>(splitValue[0], splitValue[1]));
                }
            }
            return result;
        }
        return null;
    }

    public AppSetting getAppSetting(String key) {
        // A central setting in the repository takes precedence and is copied field by field into
        // an AppSetting; only when it is absent is the per-user file read as JSON.
        SdkCentralSetting skyresponseSdkCentralSetting = settingsRepository.getAppSetting(key);
        if (skyresponseSdkCentralSetting != null) {
            AppSetting centralSetting = new AppSetting();
            centralSetting.setKey(skyresponseSdkCentralSetting.getKey());
            centralSetting.setModify(skyresponseSdkCentralSetting.getModify());
            centralSetting.setVisible(skyresponseSdkCentralSetting.getVisible());
            centralSetting.setDefaultValue(skyresponseSdkCentralSetting.getDefaultvalue());
            return centralSetting;
        }

        if (isUserPreferencesUnbound()) {
            initUserPreferences();
        }

        // Null here means the per-user file could not be bound.
        if (preferences == null) {
            return null;
        }

        Gson gson = new Gson();

        String settingString = preferences.getString(key, null);
        if (settingString != null) {
            // A stored value that is not valid AppSetting JSON is logged as an error with its key
            // and raw text, and null is returned, so callers see it as absent.
            try {
                return gson.fromJson(settingString, AppSetting.class);
            } catch (Exception e) {
                String message = "getAppSetting" + " exception with key:" + key + "," + "value:" + settingString;
                LogSource logSource = new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber());
                LOG.logError(message, logSource, LogType.GENERAL, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE, e);
                return null;
            }
        } else {
            return null;
        }
    }

    public void setIsLegacyLogin(boolean isLegacyLogin) {
        settingsRepository.setLegacyLogin(isLegacyLogin);
    }

    public boolean isLegacyLogin() {
        // Same repository-first pattern as isNFCBackgroundSupport, ending with false when neither
        // store has a value.
        if (settingsRepository.isLegacyLogin() != null) {
            return Objects.equals(settingsRepository.isLegacyLogin(), true);
        }
        return credentialsPreferences.getBoolean(KEY_LEGACY_LOGIN, false);
    }

    public void setIsPhoneNumberAlreadyInputted(boolean isPhoneNumberAlreadyInputted) {
        settingsRepository.setPhoneNumberAlreadyInputted(isPhoneNumberAlreadyInputted);
    }

    public boolean isPhoneNumberAlreadyInputted() {
        if (settingsRepository.isPhoneNumberAlreadyInputted() != null) {
            return Objects.equals(settingsRepository.isPhoneNumberAlreadyInputted(), true);
        }
        return credentialsPreferences.getBoolean(KEY_PHONE_NUMBER_IS_ALREADY_INPUTTED, false);
    }

    public void setIsLoginOn(boolean isLogin) {
        settingsRepository.setLoginOn(isLogin);
    }

    public boolean isLoginOn() {
        // Login state follows the same order: a repository Boolean, then the credentials flag,
        // then false.
        if (settingsRepository.isLoginOn() != null) {
            return Objects.equals(settingsRepository.isLoginOn(), true);
        }
        return credentialsPreferences.getBoolean(KEY_IS_LOGGED_ON, false);
    }

    public void setIsSelectRespondentGroups(boolean isSelected) {
        settingsRepository.setSelectedRespondentGroups(isSelected);
    }

    public boolean isSelectedRespondentGroups() {
        if (settingsRepository.isSelectedRespondentGroups() != null) {
            return Objects.equals(settingsRepository.isSelectedRespondentGroups(), true);
        }
        return credentialsPreferences.getBoolean(KEY_IS_SELECTED_RESPONDENT_GROUPS, false);
    }

    public synchronized void saveLastDevicePosition(Location location, long alarmID) {
        // Coordinates are kept as longs scaled by 10^7; the cast truncates toward zero, so
        // 59.32931234 becomes 593293123 and -12.34567891 becomes -123456789.
        if (location != null) {
            // The alarmID doubles as an ordering stamp, and the stored one defaults to 0: a
            // position is saved only for a larger alarmID. An ID of 0 or less never saves, and an
            // older alarm cannot overwrite a newer position.
            if (alarmID > credentialsPreferences.getLong(KEY_LAST_DEVICE_POSITION_TIMESTAMP, 0)) {
                credentialsEditor.putLong(KEY_LAST_DEVICE_LATITUDE, (long) (location.getLatitude() * 10000000));
                credentialsEditor.putLong(KEY_LAST_DEVICE_LONGITUDE, (long) (location.getLongitude() * 10000000));
                credentialsEditor.putLong(KEY_LAST_DEVICE_POSITION_TIMESTAMP, alarmID);
                credentialsEditor.apply();
            }
        }
    }

    public synchronized void clearLastDevicePosition(long alarmID, boolean force) {
        // Without force, the position is removed only if it was saved for this alarmID, so a clear
        // for an older alarm leaves a newer position in place.
        if (force || credentialsPreferences.getLong(KEY_LAST_DEVICE_POSITION_TIMESTAMP, 0) == alarmID) {
            credentialsEditor.remove(KEY_LAST_DEVICE_LATITUDE);
            credentialsEditor.remove(KEY_LAST_DEVICE_LONGITUDE);
            credentialsEditor.remove(KEY_LAST_DEVICE_POSITION_TIMESTAMP);
            credentialsEditor.apply();
        }
    }

    public synchronized Pair<LatLng, Long> getLastDevicePosition() {
        // Both coordinates must be present; dividing by 10^7 undoes the scaling, so 593293123
        // gives 59.3293123. The second element is the stored alarmID, or 0 if that key is missing.
        if (credentialsPreferences.contains(KEY_LAST_DEVICE_LATITUDE) && credentialsPreferences.contains(KEY_LAST_DEVICE_LONGITUDE)) {
            long latitude = credentialsPreferences.getLong(KEY_LAST_DEVICE_LATITUDE, 0);
            long longitude = credentialsPreferences.getLong(KEY_LAST_DEVICE_LONGITUDE, 0);
            return new Pair<>(new LatLng((double) latitude / 10000000, (double) longitude / 10000000), credentialsPreferences.getLong(KEY_LAST_DEVICE_POSITION_TIMESTAMP, 0));
        }
        return null;
    }

    public void saveAlarmsLastUpdatedDate(Date date) {
        if (isUserPreferencesUnbound()) {
            initUserPreferences();
        }

        // Saved as epoch milliseconds in the per-user file, so each user keeps a separate
        // last-update time.
        editor.putLong(KEY_ALARMS_LAST_UPDATED_DATE, date.getTime());
        editor.apply();
    }

    public Date getAlarmsLastUpdatedDate() {
        if (isUserPreferencesUnbound()) {
            initUserPreferences();
        }

        long lastUpdatedTimestamp = preferences.getLong(KEY_ALARMS_LAST_UPDATED_DATE, 0);
        // 0 doubles as never saved, so a stored date at exactly the epoch also reads back as null.
        if (lastUpdatedTimestamp == 0) {
            return null;
        } else {
            return new Date(lastUpdatedTimestamp);
        }
    }

    public void setDeviceTokenIsSent(Boolean isSent) {
        settingsRepository.setDeviceTokenSent(isSent);
    }

    public void setDeviceTokenNeedSend() {
        // Marks the token as unsent, so isDeviceTokenIsSent returns false until a later
        // setDeviceTokenIsSent(true).
        settingsRepository.setDeviceTokenSent(false);
    }

    public boolean isDeviceTokenIsSent() {
        // A repository value decides; otherwise the credentials flag is used, defaulting to false.
        if (settingsRepository.isDeviceTokenSent() != null) {
            return Objects.equals(settingsRepository.isDeviceTokenSent(), true);
        }
        return credentialsPreferences.getBoolean(KEY_DEVICE_TOKEN_IS_SENT, false);
    }

    public void saveShowPhoneNumber(Boolean isSent) {
        settingsRepository.setShowPhoneNumber(isSent);
    }

    public Boolean getShowPhoneNumber() {
        if (settingsRepository.getShowPhoneNumber() != null) {
            return Objects.equals(settingsRepository.getShowPhoneNumber(), true);
        }
        // Unlike the other flags here, the final default is true when neither store has a value.
        return credentialsPreferences.getBoolean(KEY_SHOW_PHONE_NUMBER_AGAIN, true);
    }

    public void savePushToken(String pushToken) {
        settingsRepository.setPushDeviceToken(pushToken);
    }

    public String getPushToken() {
        // Credentials file first; an empty stored string falls through to the repository, which
        // may itself return null.
        String savedToken = credentialsPreferences.getString(KEY_PUSH_TOKEN, null);
        if (savedToken != null && !savedToken.isEmpty()) {
            return savedToken;
        } else {
            return settingsRepository.getPushDeviceToken();
        }
    }

    public void saveSelectedSortType(int type) {
        if (isUserPreferencesUnbound()) {
            initUserPreferences();
        }
        // Stored per user, so each user keeps their own sort choice.
        editor.putInt(KEY_SELECTED_SORT_TYPE, type);
        editor.apply();
    }

    public int getSelectedSortType() {
        if (isUserPreferencesUnbound()) {
            initUserPreferences();
        }

        // The central sort setting only supplies the default: "time" in any case picks alarm time,
        // "alphabetically" picks alphabetical, and anything else or no setting keeps priority.
        SdkCentralSetting alarmListSorBySettings = settingsRepository.getAppSetting(KEY_ALARM_LIST_SORT_BY);
        SortType defaultSort = SortType.SortTypePriority;
        if (alarmListSorBySettings != null && alarmListSorBySettings.getDefaultvalue() != null) {
            if (alarmListSorBySettings.getDefaultvalue().equalsIgnoreCase("time")) {
                defaultSort = SortType.SortTypeAlarmTime;
            } else if (alarmListSorBySettings.getDefaultvalue().equalsIgnoreCase("alphabetically")) {
                defaultSort = SortType.SortTypeAlphabetically;
            }
        }

        // A value already stored for this user overrides the central default.
        return preferences.getInt(KEY_SELECTED_SORT_TYPE, defaultSort.getValue());
    }

    public void saveSortOrderAsc(boolean asc) {
        if (isUserPreferencesUnbound()) {
            initUserPreferences();
        }
        editor.putBoolean(KEY_ORDER_ASC, asc);
        editor.apply();
    }

    public boolean getSortOrderAsc() {
        if (isUserPreferencesUnbound()) {
            initUserPreferences();
        }
        SdkCentralSetting alarmListDefaultSortAscending = settingsRepository.getAppSetting(KEY_ALARM_LIST_DEFAULT_SORT_ASCENDING);
        boolean asc = false;
        if (alarmListDefaultSortAscending != null && alarmListDefaultSortAscending.getDefaultvalue() != null) {
            // Only the text "true", in any case, gives an ascending default; "yes" or "1" give
            // false. A stored user choice still wins over this default.
            asc = alarmListDefaultSortAscending.getDefaultvalue().equalsIgnoreCase("true");
        }
        return preferences.getBoolean(KEY_ORDER_ASC, asc);
    }

    public String getAlarmListType() {
        if (isUserPreferencesUnbound()) {
            initUserPreferences();
        }

        // The key comes from a string resource rather than a constant, so changing that resource
        // changes which stored value is found.
        return preferences.getString(context.getString(R.string.key_alarm_list), null);
    }

    public void setAlarmListType(String value) {
        if (isUserPreferencesUnbound()) {
            initUserPreferences();
        }
        editor.putString(context.getString(R.string.key_alarm_list), value);
        editor.apply();
    }

    public boolean getAlarmListTypeChanged() {
        if (isUserPreferencesUnbound()) {
            initUserPreferences();
        }

        // Read from the current user's file under a resource-defined key; false until something
        // sets it.
        return preferences.getBoolean(context.getString(R.string.key_alarm_list_changed), false);
    }

    public void setAlarmListTypeByChanged(boolean changed) {
        if (isUserPreferencesUnbound()) {
            initUserPreferences();
        }
        editor.putBoolean(context.getString(R.string.key_alarm_list_changed), changed);
        editor.apply();
    }

    public void rememberLocationCancel(boolean isRemember) {
        if (isUserPreferencesUnbound()) {
            initUserPreferences();
        }
        // Stored per user; isLocationCancelRemembered returns false until it is set.
        editor.putBoolean(KEY_LOCATION_CANCEL, isRemember);
        editor.apply();
    }

    public boolean isLocationCancelRemembered() {
        if (isUserPreferencesUnbound()) {
            initUserPreferences();
        }
        return preferences.getBoolean(KEY_LOCATION_CANCEL, false);
    }

    public void saveMyDetailsUrl(String url) {
        if (isUserPreferencesUnbound()) {
            initUserPreferences();
        }
        // The URL is kept per user, so a user switch makes getMyDetailsUrl return the other user's
        // value or null.
        editor.putString(KEY_MY_DETAILS_URL, url);
        editor.apply();
    }

    public String getMyDetailsUrl() {
        if (isUserPreferencesUnbound()) {
            initUserPreferences();
        }
        return preferences.getString(KEY_MY_DETAILS_URL, null);
    }

    /**
     * Synchronized like its getter below, so writes and reads of this timestamp share the instance
     * lock.
     */
    private synchronized void saveTwilioTokenGetTimestamp(long value) {
        if (isUserPreferencesUnbound()) {
            initUserPreferences();
        }
        editor.putLong(KEY_TWILIO_TOKEN_GET_TIMESTAMP, value);
        editor.apply();
    }

    public synchronized long getTwilioTokenTimestamp() {
        if (isUserPreferencesUnbound()) {
            initUserPreferences();
        }
        // 0 when no timestamp has been stored for the current user.
        return preferences.getLong(KEY_TWILIO_TOKEN_GET_TIMESTAMP, 0);
    }

    public synchronized void saveSpeakerOn(boolean value) {
        if (isUserPreferencesUnbound()) {
            initUserPreferences();
        }
        // Speaker state is per user, so after a user switch isSpeakerOn reads the other user's
        // value on its next call.
        editor.putBoolean(KEY_SPEAKER_ON, value);
        editor.apply();
    }

    public synchronized boolean isSpeakerOn() {
        if (isUserPreferencesUnbound()) {
            initUserPreferences();
        }
        return preferences.getBoolean(KEY_SPEAKER_ON, false);
    }

    public boolean isDeveloperModeEnabled() {
        // Same repository-first pattern as the other flags, ending with false when no value
        // exists.
        if (settingsRepository.getDeveloperModeState() != null) {
            return Objects.equals(settingsRepository.getDeveloperModeState(), true);
        }
        return credentialsPreferences.getBoolean(KEY_DEVELOPER_MODE_ENABLED, false);
    }

    public void saveDeveloperModeState(boolean state) {
        settingsRepository.setDeveloperModeState(state);
    }

    public String getServerUrl() {
        // Three-level lookup: the repository, then the credentials file, then the server_uri
        // string resource as the default.
        String key = settingsRepository.getServerUrl();
        if (key != null) {
            return key;
        }

        return credentialsPreferences.getString(KEY_SERVER_URL, this.context.getString(R.string.server_uri));
    }

    public void setServerUrl(String value) {
        settingsRepository.setServerUrl(value);
    }

    public String getBrandName() {
        // Read only from the credentials file, with the brand_name resource as the default; no
        // method in this class writes that key.
        return credentialsPreferences.getString(KEY_BRAND_NAME, this.context.getString(R.string.brand_name));
    }

    public boolean isExtendedLogsEnabled() {
        // The repository decides when it has a value; otherwise the credentials flag is used, with
        // false as the default.
        if (settingsRepository.getExtendedLogsState() != null) {
            return Objects.equals(settingsRepository.getExtendedLogsState(), true);
        }
        return credentialsPreferences.getBoolean(KEY_EXTENDED_LOGS_ENABLED, false);
    }

    public void saveExtendedLogsState(boolean state) {
        settingsRepository.setExtendedLogsState(state);
    }

    public void savePhoneNumber(String phone) {
        settingsRepository.setPhoneNumber(phone);
    }

    public String getPhoneNumber() {
        // Same order as getCentralDeviceToken: a non-empty credentials value, then the repository
        // once the application is ready, otherwise null.
        String savedNumber = credentialsPreferences.getString(KEY_PHONE_NUMBER, null);
        if (savedNumber != null && !savedNumber.isEmpty()) {
            return savedNumber;
        } else {
            ObrazoReceptionApplication app = (ObrazoReceptionApplication) context.getApplicationContext();
            if (app.isApplicationReady) {
                if (settingsRepository == null) {
                    settingsRepository = get(SettingsRepository.class);
                }
                return settingsRepository.getPhoneNumber();
            }
            return null;
        }
    }

    public SharedPreferences getUserPreferences() {
        // Rebinds first if the username changed; a reference returned earlier still points at the
        // previous user's file.
        if (isUserPreferencesUnbound()) {
            initUserPreferences();
        }
        return preferences;
    }

    public SharedPreferences getCredentialsPreferences() {
        // The credentials file is fixed for the lifetime of the instance.
        return credentialsPreferences;
    }

    public void forceSave() {
        // commit writes synchronously and blocks until done, unlike the apply calls elsewhere;
        // only the per-user editor bound at this moment is committed.
        if (credentialsEditor != null) {
            credentialsEditor.commit();
        }
        if (editor != null) {
            editor.commit();
        }
    }

    public void saveBeaconsConfig(String config) {
        if (isUserPreferencesUnbound()) {
            initUserPreferences();
        }

        // Stored as raw JSON text; it is parsed only when read.
        editor.putString(KEY_BEACONS_CONFIG, config);
        editor.apply();
    }

    public BeaconsConfig getBeaconsConfig() {
        if (isUserPreferencesUnbound()) {
            initUserPreferences();
        }

        String configJson = preferences.getString(KEY_BEACONS_CONFIG, null);
        // A missing or empty value gives null; unlike getAppSetting, a parse failure here is not
        // caught and reaches the caller.
        if (!TextUtils.isEmpty(configJson)) {
            Gson gson = new Gson();
            return gson.fromJson(configJson, BeaconsConfig.class);
        }

        return null;
    }

    public String getADLoginUrl() {
        String savedUrl = credentialsPreferences.getString(KEY_AD_LOGIN_URL, null);
        // Credentials file first and repository second, in the same order as getPushToken.
        if (savedUrl != null && !savedUrl.isEmpty()) {
            return savedUrl;
        } else {
            return settingsRepository.getAdLoginUrl();
        }
    }

    public void saveADLoginURL(String url) {
        settingsRepository.setAdLoginUrl(url);
    }

    public void saveCanGoBackToLogin(Boolean isSent) {
        settingsRepository.setCanGoBackToLogin(isSent);
    }

    public Boolean getCanGoBackToLogin() {
        // The repository decides when it holds a value; otherwise the credentials flag is used,
        // defaulting to false.
        if (settingsRepository.getCanGoBackToLogin() != null) {
            return Objects.equals(settingsRepository.getCanGoBackToLogin(), true);
        }
        return credentialsPreferences.getBoolean(KEY_CAN_GO_BACK_TO_LOGIN, false);
    }

    public void saveNotificationWarningActive(Boolean isActive) {
        // Written straight to the credentials file rather than the repository, so this setter and
        // its getter share one store.
        credentialsEditor.putBoolean(KEY_NOTIFICATION_WARNING_ACTIVE, isActive);
        credentialsEditor.apply();
    }

    public Boolean getNotificationWarningActive() {
        // False when nothing has been saved.
        return credentialsPreferences.getBoolean(KEY_NOTIFICATION_WARNING_ACTIVE, false);
    }
}
