/*
 * Stand-in for a Firebase Realtime Database location. setValue stores the value in the database
 * stand-in's memory at once (an object as a map of its public fields and getters, as Firebase
 * stores it), so listeners see it straight away, as Firebase's local events do; the returned task
 * finishes later, as when the server acknowledges the write.
 */
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DatabaseReference extends Query {
    /** How long the stand-in's "server" takes to acknowledge a write. */
    static final long ACKNOWLEDGE_MILLIS = 100;

    DatabaseReference(FirebaseDatabase database, List<String> path) {
        super(database, path, null, false, null, 0);
    }

    public DatabaseReference child(String pathString) {
        List<String> childPath = new ArrayList<>(path);
        childPath.addAll(Arrays.asList(pathString.split("/")));
        return new DatabaseReference(database, childPath);
    }

    public String getKey() {
        return path.isEmpty() ? null : path.get(path.size() - 1);
    }

    public Task<Void> setValue(Object value) {
        database.set(path, Values.toTree(value));
        TaskCompletionSource<Void> acknowledged = new TaskCompletionSource<>();
        new Handler(Looper.getMainLooper()).postDelayed(() -> acknowledged.setResult(null), ACKNOWLEDGE_MILLIS);
        return acknowledged.getTask();
    }
}
