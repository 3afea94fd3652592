/*
 * Builds references to the app's user node for this device and reads a value synchronously by
 * draining the main looper after attaching a one-shot listener.
 */
package com.garrovan.ocr.firebaseutil;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.provider.Settings;

import com.garrovan.ocr.util.AppUtils;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

/** Test input and readback through the database stand-in, at the app's paths for this device. */
public final class TestDatabase {

    public static DatabaseReference user(Context context) {
        // Path is android/users/<key>. Tests add children such as "usage" to it.
        return FirebaseDatabase.getInstance().getReference("android").child("users").child(key(context));
    }

    public static String key(Context context) {
        // Encodes ANDROID_ID with the app's own AppUtils helper, so the key matches the one the
        // app writes under.
        return AppUtils.encodeDeviceId(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
    }

    public static <T> T read(DatabaseReference ref, final Class<T> type) {
        // A one-element array lets the anonymous listener hand its value out, because it can only
        // capture final locals.
        final Object[] value = new Object[1];
        ref.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                // Gives null when the node does not exist, which callers assert for empty paths.
                value[0] = snapshot.getValue(type);
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        // Idling delivers the single-value event before returning. If no callback ran or the read
        // was cancelled, the value stays null and the cast returns null.
        shadowOf(Looper.getMainLooper()).idle();
        return type.cast(value[0]);
    }
}
