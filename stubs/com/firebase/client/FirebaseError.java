// Stand-in for the Firebase Android client's com.firebase.client.FirebaseError (in-process, see Firebase.java).
package com.firebase.client;

public class FirebaseError {

    private final int code;
    private final String message;

    public FirebaseError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "FirebaseError: " + code + " " + message;
    }
}
