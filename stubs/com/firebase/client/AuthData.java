// Stand-in for the Firebase Android client's com.firebase.client.AuthData (in-process, see Firebase.java).
// It carries the custom token it was made from and the uid read from that token.
package com.firebase.client;

public class AuthData {

    private final String token;
    private final String uid;

    AuthData(String token, String uid) {
        this.token = token;
        this.uid = uid;
    }

    public String getToken() {
        return token;
    }

    public String getUid() {
        return uid;
    }
}
