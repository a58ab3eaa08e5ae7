// Stand-in for com.google.firebase.FirebaseApp (firebase-common): the served library reads its
// options from google-services resources and talks to Google Play services. Here it only keeps the
// application context for the other Firebase stand-ins (FirebaseMessaging's device token).
package com.google.firebase;

import android.content.Context;

public class FirebaseApp {
    private static volatile FirebaseApp instance;

    private final Context applicationContext;

    private FirebaseApp(Context applicationContext) {
        this.applicationContext = applicationContext;
    }

    public static FirebaseApp initializeApp(Context context) {
        synchronized (FirebaseApp.class) {
            if (instance == null) {
                Context applicationContext = context.getApplicationContext();
                instance = new FirebaseApp(applicationContext != null ? applicationContext : context);
            }
            return instance;
        }
    }

    /** @throws IllegalStateException before initializeApp, as the real library does */
    public static FirebaseApp getInstance() {
        FirebaseApp app = instance;
        if (app == null) {
            throw new IllegalStateException("Default FirebaseApp is not initialized in this process. Make sure to call FirebaseApp.initializeApp(Context) first.");
        }
        return app;
    }

    public Context getApplicationContext() {
        return applicationContext;
    }
}
