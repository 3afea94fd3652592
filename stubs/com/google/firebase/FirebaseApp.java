// Stand-in for Firebase core (firebase-common, not served here): holds the application Context
// that the database, auth and remote config stand-ins need. The Application's onCreate calls
// initializeApp (Robolectric creates no manifest ContentProvider at start-up, so the real SDK's
// start-up provider would not run here).
package com.google.firebase;

import android.content.Context;

public class FirebaseApp {

    private static FirebaseApp instance;
    private final Context applicationContext;

    private FirebaseApp(Context applicationContext) {
        this.applicationContext = applicationContext;
    }

    // A new Application (a new process, or a new Robolectric test) gets a new default app.
    public static synchronized FirebaseApp initializeApp(Context context) {
        Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (instance == null || instance.applicationContext != appContext) {
            instance = new FirebaseApp(appContext);
        }
        return instance;
    }

    public static synchronized FirebaseApp getInstance() {
        if (instance == null) {
            throw new IllegalStateException("FirebaseApp.initializeApp(Context) has not been called");
        }
        return instance;
    }

    public Context getApplicationContext() {
        return applicationContext;
    }
}
