package com.obrazo.reception.twilio;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.quanevio.skyresponsesharedsdk.logger.LogSensitivity;
import com.quanevio.skyresponsesharedsdk.logger.LogSource;
import com.quanevio.skyresponsesharedsdk.logger.LogType;
import com.quanevio.skyresponsesharedsdk.logger.SkyresponseLogger;
import com.obrazo.reception.core.ObrazoCore;
import com.obrazo.reception.model.central.CentralDtmfCommand;
import com.obrazo.reception.model.response.AppSetting;
import com.obrazo.reception.storage.UserSettings;
import com.obrazo.reception.util.LogUtils;
import com.twilio.voice.Call;
import com.twilio.voice.CallException;
import com.twilio.voice.CallInvite;
import com.twilio.voice.ConnectOptions;
import com.twilio.voice.RegistrationException;
import com.twilio.voice.RegistrationListener;
import com.twilio.voice.UnregistrationListener;
import com.twilio.voice.Voice;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * In-app voice calls over Twilio. The access token is the TWILIO_TOKEN app setting, delivered
 * with the app settings and refreshed with them; without it every call falls back to the system
 * dialer (makeCall returns false). While a token is present the device is registered with its
 * push token so that incoming calls arrive as pushes. One call at a time: isBusy() is true from
 * the moment a call is placed or accepted until it is disconnected.
 */
public class TwilioController {

    // Custom parameter of an incoming call that lists the DTMF buttons of the call overlay
    private static final String PARAM_DTMF_COMMANDS = "DtmfCommands";
    private static final String PARAM_TO = "To";
    private static final String PARAM_ALARM_ID = "AlarmId";

    private final SkyresponseLogger LOG = SkyresponseLogger.INSTANCE;

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<OnTwilioControllerListener> listeners = new CopyOnWriteArrayList<>();

    private volatile Call activeCall;
    private volatile String currentCallSid;
    private List<CentralDtmfCommand> dtmfCommands;
    private String registeredAccessToken;
    private String registeredFcmToken;

    public interface OnTwilioControllerListener {
        /**
         * The current call has ended; error is null for a normal hang-up.
         */
        void onCallFinished(Call call, CallException error);
    }

    public TwilioController(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        registerIfNeeded(getTokenSetting());
    }

    public void addListener(OnTwilioControllerListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(OnTwilioControllerListener listener) {
        listeners.remove(listener);
    }

    /**
     * The current access token, or null when Twilio is not configured for this user. A token that
     * differs from the registered one is registered for incoming calls.
     */
    public String getTwilioToken() {
        String token = getTokenSetting();
        registerIfNeeded(token);
        return token;
    }

    private String getTokenSetting() {
        UserSettings userSettings = ObrazoCore.getInstance().getUserSettings();
        if (userSettings == null) {
            return null;
        }
        AppSetting setting = userSettings.getAppSetting(UserSettings.KEY_TWILIO_TOKEN);
        if (setting == null || TextUtils.isEmpty(setting.getDefaultValue())) {
            return null;
        }
        return setting.getDefaultValue();
    }

    /**
     * Phone numbers go through Twilio only when MOBILE_TWILIO allows it; Twilio client names always
     * do. A missing setting allows it.
     */
    private boolean isMobileTwilioEnabled() {
        UserSettings userSettings = ObrazoCore.getInstance().getUserSettings();
        AppSetting setting = userSettings != null ? userSettings.getAppSetting(UserSettings.KEY_MOBILE_TWILIO) : null;
        if (setting == null || TextUtils.isEmpty(setting.getDefaultValue())) {
            return true;
        }
        String value = setting.getDefaultValue().trim();
        return "1".equals(value) || "true".equalsIgnoreCase(value);
    }

    private static boolean isPhoneNumber(String receiver) {
        return receiver.matches("\\+?[0-9 ()\\-]+");
    }

    private synchronized void registerIfNeeded(String accessToken) {
        if (TextUtils.isEmpty(accessToken)) {
            return;
        }
        UserSettings userSettings = ObrazoCore.getInstance().getUserSettings();
        String fcmToken = userSettings != null ? userSettings.getPushToken() : null;
        if (TextUtils.isEmpty(fcmToken)) {
            return;
        }
        if (TextUtils.equals(accessToken, registeredAccessToken) && TextUtils.equals(fcmToken, registeredFcmToken)) {
            return;
        }
        registeredAccessToken = accessToken;
        registeredFcmToken = fcmToken;
        Voice.register(accessToken, Voice.RegistrationChannel.FCM, fcmToken, new RegistrationListener() {
            @Override
            public void onRegistered(String accessToken, String fcmToken) {
                LOG.logInfo("twilio registered for incoming calls",
                        new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()), LogType.PUSH, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE);
            }

            @Override
            public void onError(RegistrationException registrationException, String accessToken, String fcmToken) {
                synchronized (TwilioController.this) {
                    // Forget the failed pair, so the next token read tries again.
                    registeredAccessToken = null;
                    registeredFcmToken = null;
                }
                LOG.logError("twilio registration error:" + registrationException.getMessage(),
                        new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()), LogType.PUSH, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE, registrationException);
            }
        });
    }

    /**
     * Stops incoming calls to this device for the given push token (on logout).
     */
    public synchronized void unregisterFcmToken(String fcmToken) {
        String accessToken = getTokenSetting();
        registeredAccessToken = null;
        registeredFcmToken = null;
        if (TextUtils.isEmpty(accessToken) || TextUtils.isEmpty(fcmToken)) {
            return;
        }
        Voice.unregister(accessToken, Voice.RegistrationChannel.FCM, fcmToken, new UnregistrationListener() {
            @Override
            public void onUnregistered(String accessToken, String fcmToken) {
                LOG.logInfo("twilio unregistered",
                        new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()), LogType.PUSH, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE);
            }

            @Override
            public void onError(RegistrationException registrationException, String accessToken, String fcmToken) {
                LOG.logError("twilio unregistration error:" + registrationException.getMessage(),
                        new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()), LogType.PUSH, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE, registrationException);
            }
        });
    }

    public boolean isBusy() {
        return activeCall != null;
    }

    public String getCurrentCallSid() {
        Call call = activeCall;
        if (call != null && !TextUtils.isEmpty(call.getSid())) {
            return call.getSid();
        }
        return call != null ? currentCallSid : null;
    }

    /**
     * Places an in-app call to receiver (a Twilio client name or a phone number). Returns false
     * when the call cannot go through Twilio (no token, no microphone permission, phone numbers
     * not allowed), so that the caller dials with the system dialer instead. While another call
     * is running no second call is placed and true is returned.
     */
    public boolean makeCall(String callerName, String receiver, String alarmId, Context context) {
        String accessToken = getTwilioToken();
        if (TextUtils.isEmpty(accessToken) || TextUtils.isEmpty(receiver)) {
            return false;
        }
        Context callContext = context != null ? context : this.context;
        if (ContextCompat.checkSelfPermission(callContext, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            LOG.logInfo("makeCall without RECORD_AUDIO permission",
                    new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()), LogType.GENERAL, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE);
            return false;
        }
        if (isPhoneNumber(receiver) && !isMobileTwilioEnabled()) {
            return false;
        }
        if (isBusy()) {
            LOG.logInfo("makeCall while busy, call ignored",
                    new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()), LogType.GENERAL, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE);
            return true;
        }

        Map<String, String> params = new HashMap<>();
        params.put(PARAM_TO, receiver);
        if (!TextUtils.isEmpty(alarmId)) {
            params.put(PARAM_ALARM_ID, alarmId);
        }
        ConnectOptions connectOptions = new ConnectOptions.Builder(accessToken)
                .params(params)
                .build();

        LOG.logInfo("makeCall to:" + receiver + ", alarmId:" + alarmId,
                new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()), LogType.GENERAL, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE);

        dtmfCommands = null;
        currentCallSid = null;
        activeCall = Voice.connect(callContext, connectOptions, new CallListener());
        TwilioNotificationService.startCall(this.context, callerName, receiver, 0, true);
        return true;
    }

    /**
     * Accepts an incoming call invite and shows the call overlay.
     */
    public void handleIncomingCall(CallInvite callInvite, String callerName) {
        if (callInvite == null) {
            return;
        }
        dtmfCommands = parseDtmfCommands(callInvite.getCustomParameters());
        currentCallSid = callInvite.getCallSid();
        activeCall = callInvite.accept(context, new CallListener());

        String from = callInvite.getFrom();
        if (from != null) {
            from = from.replace("client:", "");
        }
        TwilioNotificationService.startCall(context, callerName, from, 0, false);
    }

    public void rejectIncomingCall(CallInvite callInvite) {
        if (callInvite != null) {
            callInvite.reject(context);
        }
    }

    /**
     * The DTMF buttons of the current incoming call. They are handed out once: a second call
     * returns null until the next call brings new ones.
     */
    public synchronized List<CentralDtmfCommand> consumeDtmfCommands() {
        List<CentralDtmfCommand> commands = dtmfCommands;
        dtmfCommands = null;
        return commands;
    }

    public void sendDtmf(String digits) {
        Call call = activeCall;
        if (call != null && !TextUtils.isEmpty(digits)) {
            call.sendDigits(digits);
        }
    }

    /**
     * Hangs up the current call; the end is reported through the call listener.
     */
    public void disconnect() {
        Call call = activeCall;
        if (call != null) {
            call.disconnect();
        }
    }

    private List<CentralDtmfCommand> parseDtmfCommands(Map<String, String> customParameters) {
        if (customParameters == null) {
            return null;
        }
        String json = customParameters.get(PARAM_DTMF_COMMANDS);
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return new Gson().fromJson(json, new TypeToken<List<CentralDtmfCommand>>() {
            }.getType());
        } catch (JsonParseException e) {
            LOG.logError("dtmf commands not readable:" + json,
                    new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()), LogType.PUSH, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE, e);
            return null;
        }
    }

    private void finishCall(Call call, CallException error) {
        if (activeCall != null && activeCall != call) {
            // a callback of an earlier call; the current one goes on
            return;
        }
        activeCall = null;
        currentCallSid = null;
        synchronized (this) {
            dtmfCommands = null;
        }
        TwilioNotificationService.stopCall(context);
        mainHandler.post(() -> {
            for (OnTwilioControllerListener listener : listeners) {
                listener.onCallFinished(call, error);
            }
        });
    }

    private class CallListener implements Call.Listener {

        @Override
        public void onRinging(Call call) {
            currentCallSid = call.getSid();
            LOG.logInfo("call ringing, sid:" + call.getSid(),
                    new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()), LogType.PUSH, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE);
        }

        @Override
        public void onConnected(Call call) {
            currentCallSid = call.getSid();
            LOG.logInfo("call connected, sid:" + call.getSid(),
                    new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()), LogType.PUSH, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE);
        }

        @Override
        public void onConnectFailure(Call call, CallException callException) {
            LOG.logError("call connect failure:" + callException.getMessage(),
                    new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()), LogType.PUSH, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE, callException);
            finishCall(call, callException);
        }

        @Override
        public void onReconnecting(Call call, CallException callException) {
            LOG.logInfo("call reconnecting, sid:" + call.getSid(),
                    new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()), LogType.PUSH, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE);
        }

        @Override
        public void onReconnected(Call call) {
            LOG.logInfo("call reconnected, sid:" + call.getSid(),
                    new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()), LogType.PUSH, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE);
        }

        @Override
        public void onDisconnected(Call call, CallException callException) {
            LOG.logInfo("call disconnected, sid:" + call.getSid() + ", error:" + (callException != null ? callException.getMessage() : null),
                    new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()), LogType.PUSH, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE);
            finishCall(call, callException);
        }
    }
}
