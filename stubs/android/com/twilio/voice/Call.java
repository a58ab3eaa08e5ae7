// Stand-in for com.twilio.voice.Call (Twilio Voice Android SDK): the SDK's native libraries are
// built for Android devices and calls need Twilio's cloud. No call can be placed here: every Call is
// made DISCONNECTED and its listener is told onConnectFailure on the main thread.
package com.twilio.voice;

import android.os.Handler;
import android.os.Looper;

public class Call {
    public enum State {
        CONNECTING, RINGING, CONNECTED, RECONNECTING, DISCONNECTED
    }

    public interface Listener {
        void onConnectFailure(Call call, CallException callException);

        void onRinging(Call call);

        void onConnected(Call call);

        default void onReconnecting(Call call, CallException callException) {
        }

        default void onReconnected(Call call) {
        }

        void onDisconnected(Call call, CallException callException);
    }

    static final int ERROR_CODE = 31000;

    private final String sid;
    private final String from;
    private final String to;

    Call(String sid, String from, String to, Listener listener) {
        this.sid = sid;
        this.from = from;
        this.to = to;
        if (listener != null) {
            CallException failure = new CallException(ERROR_CODE, "Generic error",
                    "Twilio Voice is not available in this build; calls cannot be placed");
            new Handler(Looper.getMainLooper()).post(() -> listener.onConnectFailure(this, failure));
        }
    }

    public String getSid() {
        return sid;
    }

    public String getFrom() {
        return from;
    }

    public String getTo() {
        return to;
    }

    public State getState() {
        return State.DISCONNECTED;
    }

    /** Nothing to end: the call never connected. */
    public void disconnect() {
    }

    /** Nothing to send: the call never connected. */
    public void sendDigits(String digits) {
    }
}
