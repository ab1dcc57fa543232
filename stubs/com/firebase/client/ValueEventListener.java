// Stand-in for the Firebase Android client's com.firebase.client.ValueEventListener (in-process, see Firebase.java).
package com.firebase.client;

public interface ValueEventListener {

    void onDataChange(DataSnapshot snapshot);

    void onCancelled(FirebaseError error);
}
