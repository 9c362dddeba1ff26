// Stand-in for Firebase Realtime Database (DatabaseError): the in-memory database cancels no
// listener, so this only carries a message.
package com.google.firebase.database;

public class DatabaseError {
    private final String message;

    DatabaseError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
