// Stand-in for Firebase Remote Config's info, pre-v19 API (firebase-config, not served here).
package com.google.firebase.remoteconfig;

public interface FirebaseRemoteConfigInfo {
    FirebaseRemoteConfigSettings getConfigSettings();
}
