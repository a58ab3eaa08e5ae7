// Stand-in for com.twilio.voice.CallException (Twilio Voice Android SDK): the SDK's native
// libraries are built for Android devices and its calls need Twilio's cloud. The failure handed to
// Call.Listener and MessageListener.
package com.twilio.voice;

public class CallException extends Exception {
    private final int errorCode;
    private final String explanation;

    CallException(int errorCode, String message, String explanation) {
        super(message);
        this.errorCode = errorCode;
        this.explanation = explanation;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getExplanation() {
        return explanation;
    }
}
