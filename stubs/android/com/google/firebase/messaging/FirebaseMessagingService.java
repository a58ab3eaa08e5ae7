// Stand-in for com.google.firebase.messaging.FirebaseMessagingService (firebase-messaging), which
// comes with the served library that needs Google Play services (see FirebaseMessaging). The host
// hands it a message by starting it with an intent of action "com.google.firebase.MESSAGING_EVENT"
// (or "com.google.android.c2dm.intent.RECEIVE") whose extras are the push (see RemoteMessage), or a
// new token with action "com.google.firebase.messaging.NEW_TOKEN" and the extra "token" (kept as the
// device token that FirebaseMessaging.getToken hands out from then on). As with
// the real service, the callbacks run on a background thread, one intent at a time; the service
// stops itself when the last one is handled.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class FirebaseMessagingService extends Service {
    private static final String TAG = "FirebaseMessaging";
    static final String ACTION_MESSAGING_EVENT = "com.google.firebase.MESSAGING_EVENT";
    static final String ACTION_RECEIVE = "com.google.android.c2dm.intent.RECEIVE";
    static final String ACTION_NEW_TOKEN = "com.google.firebase.messaging.NEW_TOKEN";

    private final ExecutorService executor = Executors.newSingleThreadExecutor(runnable -> new Thread(runnable, "Firebase-Messaging-Intent-Handle"));

    public void onMessageReceived(RemoteMessage message) {
    }

    public void onNewToken(String token) {
    }

    public void onSendError(String msgId, Exception exception) {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        executor.execute(() -> {
            try {
                handleIntent(intent);
            } catch (RuntimeException e) {
                Log.e(TAG, "handling " + intent + " failed", e);
            } finally {
                stopSelfResult(startId);
            }
        });
        return START_NOT_STICKY;
    }

    private void handleIntent(Intent intent) {
        String action = intent != null ? intent.getAction() : null;
        if (ACTION_MESSAGING_EVENT.equals(action) || ACTION_RECEIVE.equals(action)) {
            onMessageReceived(new RemoteMessage(intent.getExtras()));
        } else if (ACTION_NEW_TOKEN.equals(action)) {
            FirebaseMessaging.getInstance().keepToken(intent.getStringExtra("token"));
            onNewToken(intent.getStringExtra("token"));
        } else {
            Log.w(TAG, "unknown intent " + intent);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        executor.shutdown();
        super.onDestroy();
    }
}
