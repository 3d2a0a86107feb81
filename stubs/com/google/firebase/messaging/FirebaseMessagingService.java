package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Stand-in for the push host's FirebaseMessagingService (served only for AndroidX): a plain Service
 * that nothing binds; the app's service overrides onNewToken.
 */
public class FirebaseMessagingService extends Service {

    /**
     * Unlike the real class, this offers no onMessageReceived callback.
     */
    public void onNewToken(String token) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
