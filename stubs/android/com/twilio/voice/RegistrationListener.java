// Stand-in for com.twilio.voice.RegistrationListener (Twilio Voice Android SDK): the SDK needs
// Twilio's cloud to register for incoming calls.
package com.twilio.voice;

public interface RegistrationListener {
    void onRegistered(String accessToken, String fcmToken);

    void onError(RegistrationException registrationException, String accessToken, String fcmToken);
}
