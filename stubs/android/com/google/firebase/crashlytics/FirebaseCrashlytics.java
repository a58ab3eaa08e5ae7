// Stand-in for Firebase Crashlytics (com.google.firebase:firebase-crashlytics): the real library
// needs Google Play services and Google's servers to deliver its reports. This keeps the called
// members only and writes every breadcrumb, exception, key and user id to android.util.Log.
package com.google.firebase.crashlytics;

import android.util.Log;

public class FirebaseCrashlytics {
    private static final String TAG = "FirebaseCrashlytics";
    private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();

    private FirebaseCrashlytics() {
    }

    public static FirebaseCrashlytics getInstance() {
        return INSTANCE;
    }

    public void log(String message) {
        Log.i(TAG, message);
    }

    public void recordException(Throwable throwable) {
        Log.e(TAG, "Non-fatal exception recorded", throwable);
    }

    public void setCustomKey(String key, boolean value) {
        Log.d(TAG, "Custom key " + key + " = " + value);
    }

    public void setCustomKey(String key, double value) {
        Log.d(TAG, "Custom key " + key + " = " + value);
    }

    public void setCustomKey(String key, float value) {
        Log.d(TAG, "Custom key " + key + " = " + value);
    }

    public void setCustomKey(String key, int value) {
        Log.d(TAG, "Custom key " + key + " = " + value);
    }

    public void setCustomKey(String key, long value) {
        Log.d(TAG, "Custom key " + key + " = " + value);
    }

    public void setCustomKey(String key, String value) {
        Log.d(TAG, "Custom key " + key + " = " + value);
    }

    public void setUserId(String identifier) {
        Log.d(TAG, "User id = " + identifier);
    }

    public void setCrashlyticsCollectionEnabled(boolean enabled) {
        Log.d(TAG, "Collection enabled = " + enabled);
    }
}
