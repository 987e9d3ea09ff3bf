/*
 * Stand-in for a Firebase Realtime Database error, as given to ValueEventListener.onCancelled.
 */
package com.google.firebase.database;

public class DatabaseError {
    private final String message;

    public DatabaseError(String message) {
        this.message = message;
    }

    public DatabaseException toException() {
        return new DatabaseException(message);
    }
}
