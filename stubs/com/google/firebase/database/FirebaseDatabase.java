// Stand-in for Firebase Realtime Database (firebase-database, not served here): no server; the
// tree of values is kept on this device, in firebase_database.json in the app's files folder.
// Values are stored as JSON as Gson writes them (POJO fields, maps, numbers, booleans, strings).
package com.google.firebase.database;

import com.google.firebase.FirebaseApp;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;

public class FirebaseDatabase {

    static final Gson GSON = new Gson();
    private static FirebaseDatabase instance;

    private final FirebaseApp app;
    private final File file;
    private JsonElement root;
    // Set when the stored file cannot be read: reads are cancelled and writes fail with it.
    private String loadError;

    private FirebaseDatabase(FirebaseApp app) {
        this.app = app;
        file = new File(app.getApplicationContext().getFilesDir(), "firebase_database.json");
        if (file.exists()) {
            try (Reader reader = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
                root = normalize(GSON.fromJson(reader, JsonElement.class));
            } catch (Exception e) {
                loadError = "Cannot read " + file + ": " + e.getMessage();
            }
        }
    }

    public static synchronized FirebaseDatabase getInstance() {
        FirebaseApp app = FirebaseApp.getInstance();
        if (instance == null || instance.app != app) {
            instance = new FirebaseDatabase(app);
        }
        return instance;
    }

    public DatabaseReference getReference(String path) {
        return new DatabaseReference(this, Collections.<String>emptyList()).child(path);
    }

    synchronized String getLoadError() {
        return loadError;
    }

    // A copy of the value at the path, or null when nothing is stored there.
    synchronized JsonElement read(List<String> path) {
        JsonElement node = root;
        for (String key : path) {
            if (node == null || !node.isJsonObject()) {
                return null;
            }
            node = node.getAsJsonObject().get(key);
        }
        return node == null ? null : node.deepCopy();
    }

    // Null or an empty map removes the value; parents left empty go with it, as in Firebase.
    synchronized void write(List<String> path, JsonElement value) throws IOException {
        if (loadError != null) {
            throw new IOException(loadError);
        }
        root = put(root, path, 0, normalize(value));
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8)) {
            GSON.toJson(root == null ? new JsonObject() : root, writer);
        }
    }

    private static JsonElement put(JsonElement node, List<String> path, int index, JsonElement value) {
        if (index == path.size()) {
            return value;
        }
        JsonObject object = node != null && node.isJsonObject() ? node.getAsJsonObject() : new JsonObject();
        String key = path.get(index);
        JsonElement child = put(object.get(key), path, index + 1, value);
        if (child == null) {
            object.remove(key);
        } else {
            object.add(key, child);
        }
        return object.size() == 0 ? null : object;
    }

    private static JsonElement normalize(JsonElement value) {
        if (value == null || value.isJsonNull() || (value.isJsonObject() && value.getAsJsonObject().size() == 0)) {
            return null;
        }
        return value;
    }
}
