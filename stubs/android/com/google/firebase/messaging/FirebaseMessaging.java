// Stand-in for com.google.firebase.messaging.FirebaseMessaging (firebase-messaging): the served
// library needs Google Play services and Google's servers before it yields a push token. Here the
// device token is made on the device (random UUID based) and kept in SharedPreferences until the
// app data is cleared. Pushes reach the app's FirebaseMessagingService when its host starts it with
// a message intent (see FirebaseMessagingService).
package com.google.firebase.messaging;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;

import java.util.UUID;

public class FirebaseMessaging {
    private static final String PREFERENCES = "com.google.firebase.messaging";
    private static final String KEY_TOKEN = "token";
    private static FirebaseMessaging instance;

    private final Context context;

    private FirebaseMessaging(Context context) {
        this.context = context;
    }

    /** @throws IllegalStateException when FirebaseApp.initializeApp has not run yet */
    public static synchronized FirebaseMessaging getInstance() {
        if (instance == null) {
            instance = new FirebaseMessaging(FirebaseApp.getInstance().getApplicationContext());
        }
        return instance;
    }

    /** The stored device token; the first call makes and stores one. */
    public Task<String> getToken() {
        synchronized (FirebaseMessaging.class) {
            SharedPreferences preferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
            String token = preferences.getString(KEY_TOKEN, null);
            if (token == null) {
                token = UUID.randomUUID().toString().replace("-", "") + ":" + UUID.randomUUID().toString().replace("-", "");
                preferences.edit().putString(KEY_TOKEN, token).commit();
            }
            return Tasks.forResult(token);
        }
    }

    /** Keeps a token that the host hands the app as refreshed (see FirebaseMessagingService). */
    void keepToken(String token) {
        synchronized (FirebaseMessaging.class) {
            context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit().putString(KEY_TOKEN, token).commit();
        }
    }
}
