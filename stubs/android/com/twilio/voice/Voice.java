// Stand-in for com.twilio.voice.Voice (Twilio Voice Android SDK): the SDK's native libraries are
// built for Android devices and its calls and registrations need Twilio's cloud. handleMessage reads
// Twilio's push payload keys (twi_message_type "twilio.voice.call" / "twilio.voice.cancel",
// twi_call_sid, twi_from, twi_to, and the custom parameters as twi_params) as the SDK does; connect
// places a call with no audio (see Call); register cannot reach Twilio and reports failure through
// the caller's listener on the main thread.
package com.twilio.voice;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Map;
import java.util.UUID;

public class Voice {
    public enum RegistrationChannel {
        FCM, GCM
    }

    private Voice() {
    }

    /** @return whether the data was a Twilio Voice message (the listener has then been told) */
    public static boolean handleMessage(Context context, Map<String, String> data, MessageListener listener) {
        String type = data.get("twi_message_type");
        String callSid = data.get("twi_call_sid");
        if (callSid == null) {
            return false;
        }
        if ("twilio.voice.call".equals(type)) {
            listener.onCallInvite(new CallInvite(callSid, data.get("twi_from"), data.get("twi_to"), data.get("twi_params")));
            return true;
        }
        if ("twilio.voice.cancel".equals(type)) {
            listener.onCancelledCallInvite(new CancelledCallInvite(callSid, data.get("twi_from"), data.get("twi_to")), null);
            return true;
        }
        return false;
    }

    public static Call connect(Context context, ConnectOptions options, Call.Listener listener) {
        return new Call("CA" + UUID.randomUUID().toString().replace("-", ""), null, options.params.get("To"), true, listener);
    }

    public static void register(String accessToken, RegistrationChannel channel, String fcmToken, RegistrationListener listener) {
        RegistrationException failure = new RegistrationException(Call.ERROR_CODE, "Twilio Voice is not available in this build");
        new Handler(Looper.getMainLooper()).post(() -> listener.onError(failure, accessToken, fcmToken));
    }

    public static void unregister(String accessToken, RegistrationChannel channel, String fcmToken, UnregistrationListener listener) {
        RegistrationException failure = new RegistrationException(Call.ERROR_CODE, "Twilio Voice is not available in this build");
        new Handler(Looper.getMainLooper()).post(() -> listener.onError(failure, accessToken, fcmToken));
    }
}
