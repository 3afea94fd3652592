/*
 * When the instance ID token is refreshed, this fetches the current token and logs only whether
 * one came back, never the token value itself.
 */
package com.cysanix.pushlab;

import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

public final class KPFirebaseIDService extends FirebaseInstanceIdService {
    @Override
    public void onTokenRefresh() {
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        Log.e("KPFirebaseIDService", "refreshedToken " + (refreshedToken != null ? "received" : "null"));
    }
}
