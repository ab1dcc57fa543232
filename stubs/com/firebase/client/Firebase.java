// Stand-in for the Firebase Android client's com.firebase.client.Firebase (the realtime database
// reference). The real client needs Firebase's servers; this one keeps one tree of values per root
// URL inside the process (LocalRepo). Writes land at once and the value and child listeners of the
// same tree are called back on the main thread, as the real client does. A write by anyone (a
// test's doctor reply is `new Firebase(url).child(group).push().setValue(chat)`) reaches every
// listener on that URL's tree.
package com.firebase.client;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class Firebase extends Query {

    public interface CompletionListener {
        void onComplete(FirebaseError error, Firebase ref);
    }

    public interface AuthResultHandler {
        void onAuthenticated(AuthData authData);

        void onAuthenticationError(FirebaseError error);
    }

    public Firebase(String url) {
        this(LocalRepo.forUrl(url), LocalRepo.pathOf(url));
    }

    private Firebase(LocalRepo repo, List<String> path) {
        super(repo, path, null, -1, null);
    }

    /** The local tree needs no context; kept for the callers. */
    public static void setAndroidContext(Context context) {
    }

    /** Completion callbacks held while offline are delivered. */
    public static void goOnline() {
        LocalRepo.setOnline(true);
    }

    /** Writes still land in the local tree and fire listeners; completion callbacks wait for goOnline. */
    public static void goOffline() {
        LocalRepo.setOnline(false);
    }

    public Firebase child(String pathString) {
        List<String> childPath = new ArrayList<>(path);
        for (String part : pathString.split("/")) {
            if (!part.isEmpty()) {
                childPath.add(part);
            }
        }
        return new Firebase(repo, childPath);
    }

    /** A child under a new key; keys made later sort after keys made earlier. */
    public Firebase push() {
        return child(LocalRepo.nextPushKey());
    }

    public void setValue(Object value) {
        setValue(value, null);
    }

    /** Stores value (an app object as a map of its fields; null removes the node). */
    public void setValue(Object value, CompletionListener listener) {
        repo.write(this, LocalRepo.toPlain(value), listener);
    }

    public AuthData getAuth() {
        return repo.getAuth();
    }

    /** Any non-empty token is accepted; its uid is read from it (see LocalRepo.uidOf). */
    public void authWithCustomToken(String token, AuthResultHandler handler) {
        repo.authenticate(token, handler);
    }

    public void unauth() {
        repo.setAuth(null);
    }
}
