// Stand-in for com.twilio.voice.Call (Twilio Voice Android SDK): the SDK's native libraries are
// built for Android devices and calls need Twilio's cloud, so no audio flows. The call goes through
// its states as the SDK reports them, on the main thread: an outgoing call rings, then connects; an
// accepted invite connects; disconnect ends it. Digits sent while connected are written to the log
// (tag "TwilioVoice"), where the far end would hear them as tones.
package com.twilio.voice;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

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
    private final Listener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private volatile State state;

    Call(String sid, String from, String to, boolean outgoing, Listener listener) {
        this.sid = sid;
        this.from = from;
        this.to = to;
        this.listener = listener;
        state = outgoing ? State.RINGING : State.CONNECTING;
        handler.post(() -> {
            if (state == State.RINGING && listener != null) {
                listener.onRinging(this);
            }
            if (state != State.DISCONNECTED) {
                state = State.CONNECTED;
                if (listener != null) {
                    listener.onConnected(this);
                }
            }
        });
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
        return state;
    }

    public void disconnect() {
        if (state == State.DISCONNECTED) {
            return;
        }
        state = State.DISCONNECTED;
        if (listener != null) {
            handler.post(() -> listener.onDisconnected(this, null));
        }
    }

    public void sendDigits(String digits) {
        if (state == State.CONNECTED) {
            Log.i("TwilioVoice", "call " + sid + " sendDigits " + digits);
        }
    }
}
