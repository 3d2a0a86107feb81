package com.pelvilin.mats;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.pelvilin.mats.helper.FirebaseHelper;
import com.pelvilin.mats.helper.MatsSettings;

/**
 * Keeps each new push token and stores it on the signed-in user; LoginActivity stores the kept one
 * when a user signs in later.
 */
public class MatsMessagingService extends FirebaseMessagingService {

    @Override
    public void onNewToken(String token) {
        MatsSettings.saveToken(this, token);
        FirebaseHelper.setToken(MatsSettings.getUserId(this), token);
    }
}
