package com.google.firebase.database;

/**
 * Stand-in for the Realtime Database's DatabaseError (see FirebaseDatabase); the in-memory tree
 * raises none, GeoFire makes them from exceptions.
 */
public class DatabaseError {
    private final String message;

    private DatabaseError(String message) {
        this.message = message;
    }

    public static DatabaseError fromException(Throwable exception) {
        return new DatabaseError(exception.getMessage());
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "DatabaseError: " + message;
    }
}
