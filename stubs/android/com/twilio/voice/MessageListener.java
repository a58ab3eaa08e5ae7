// Stand-in for com.twilio.voice.MessageListener (Twilio Voice Android SDK): the SDK's native
// libraries are built for Android devices. Told by Voice.handleMessage about a call invite or its
// cancellation found in a push.
package com.twilio.voice;

public interface MessageListener {
    void onCallInvite(CallInvite callInvite);

    void onCancelledCallInvite(CancelledCallInvite cancelledCallInvite, CallException callException);
}
