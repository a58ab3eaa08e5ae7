// Stand-in for com.google.firebase.messaging.RemoteMessage (firebase-messaging), which comes with
// the served library that needs Google Play services (see FirebaseMessaging). A push as delivered in
// the message intent's extras: the reserved keys ("google.*", "gcm.*", "from", "message_type",
// "collapse_key") describe the message, every other string extra is its data.
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class RemoteMessage {
    private final Bundle bundle;
    private Map<String, String> data;

    public RemoteMessage(Bundle bundle) {
        this.bundle = bundle != null ? new Bundle(bundle) : new Bundle();
    }

    public Map<String, String> getData() {
        if (data == null) {
            Map<String, String> map = new HashMap<>();
            for (String key : bundle.keySet()) {
                Object value = bundle.get(key);
                if (value instanceof String && !key.startsWith("google.") && !key.startsWith("gcm.")
                        && !key.equals("from") && !key.equals("message_type") && !key.equals("collapse_key")) {
                    map.put(key, (String) value);
                }
            }
            data = Collections.unmodifiableMap(map);
        }
        return data;
    }

    public String getMessageId() {
        String id = bundle.getString("google.message_id");
        return id != null ? id : bundle.getString("message_id");
    }

    /** Milliseconds since the epoch, 0 when not given. */
    public long getSentTime() {
        return parseLong(bundle.get("google.sent_time"));
    }

    /** Seconds, 0 when not given. */
    public int getTtl() {
        return (int) parseLong(bundle.get("google.ttl"));
    }

    private static long parseLong(Object value) {
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        if (value instanceof String) {
            try {
                return Long.parseLong((String) value);
            } catch (NumberFormatException ignored) {
            }
        }
        return 0;
    }
}
