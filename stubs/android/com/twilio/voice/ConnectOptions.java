// Stand-in for com.twilio.voice.ConnectOptions (Twilio Voice Android SDK): the SDK needs Twilio's
// cloud to place calls. What Voice.connect is asked to call.
package com.twilio.voice;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class ConnectOptions {
    final String accessToken;
    final Map<String, String> params;

    private ConnectOptions(Builder builder) {
        accessToken = builder.accessToken;
        params = Collections.unmodifiableMap(new HashMap<>(builder.params));
    }

    public static class Builder {
        private final String accessToken;
        private Map<String, String> params = new HashMap<>();

        public Builder(String accessToken) {
            this.accessToken = accessToken;
        }

        public Builder params(Map<String, String> params) {
            this.params = params != null ? params : new HashMap<>();
            return this;
        }

        public ConnectOptions build() {
            return new ConnectOptions(this);
        }
    }
}
