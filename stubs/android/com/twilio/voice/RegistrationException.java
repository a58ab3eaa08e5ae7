// Stand-in for com.twilio.voice.RegistrationException (Twilio Voice Android SDK): the SDK's native
// libraries are built for Android devices and registration needs Twilio's cloud. The failure handed
// to RegistrationListener and UnregistrationListener.
package com.twilio.voice;

public class RegistrationException extends Exception {
    private final int errorCode;

    RegistrationException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
