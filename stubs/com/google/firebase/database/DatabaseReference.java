// Stand-in for Firebase Realtime Database's DatabaseReference (firebase-database, not served
// here): a path in the tree that FirebaseDatabase keeps on this device.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DatabaseReference {

    private static long lastPushTime;

    private final FirebaseDatabase database;
    private final List<String> path;

    DatabaseReference(FirebaseDatabase database, List<String> path) {
        this.database = database;
        this.path = Collections.unmodifiableList(path);
    }

    /**
     * Keys are not checked in this stub, unlike Firebase, which throws on paths containing '.',
     * '#', '$', '[' or ']'.
     */
    public DatabaseReference child(String pathString) {
        List<String> childPath = new ArrayList<>(path);
        for (String key : pathString.split("/")) {
            if (!key.isEmpty()) {
                childPath.add(key);
            }
        }
        return new DatabaseReference(database, childPath);
    }

    // A new child whose key is the time in milliseconds (made unique), so keys sort in the order
    // they were made.
    public DatabaseReference push() {
        long key;
        synchronized (DatabaseReference.class) {
            key = Math.max(System.currentTimeMillis(), lastPushTime + 1);
            lastPushTime = key;
        }
        return child(String.format(java.util.Locale.US, "%015d", key));
    }

    public String getKey() {
        return path.isEmpty() ? null : path.get(path.size() - 1);
    }

    /**
     * The write runs on the calling thread before this returns in this stub; Firebase queues it
     * and completes the task when the server accepts it.
     */
    public Task<Void> setValue(Object value) {
        TaskCompletionSource<Void> source = new TaskCompletionSource<>();
        try {
            database.write(path, value == null ? null : FirebaseDatabase.GSON.toJsonTree(value));
            source.setResult(null);
        } catch (IOException e) {
            source.setException(e);
        }
        return source.getTask();
    }

    public void addListenerForSingleValueEvent(final ValueEventListener listener) {
        final String error = database.getLoadError();
        final DataSnapshot snapshot = new DataSnapshot(database.read(path));
        new Handler(Looper.getMainLooper()).post(() -> {
            if (error != null) {
                listener.onCancelled(new DatabaseError(error));
            } else {
                listener.onDataChange(snapshot);
            }
        });
    }
}
