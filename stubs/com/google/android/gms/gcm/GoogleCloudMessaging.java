// Stand-in for Google Play services' com.google.android.gms.gcm.GoogleCloudMessaging. register()
// makes the registration id on the device (no Google server): one random id per process, the same
// for every call. getMessageType() reads a push the way the device delivers it: an intent with the
// action com.google.android.c2dm.intent.RECEIVE, its type in the "message_type" extra, a plain
// message when that extra is absent.
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.Intent;

import java.io.IOException;
import java.util.UUID;

public class GoogleCloudMessaging {

    public static final String MESSAGE_TYPE_MESSAGE = "gcm";
    public static final String MESSAGE_TYPE_DELETED = "deleted_messages";
    public static final String MESSAGE_TYPE_SEND_ERROR = "send_error";

    private static final String ACTION_RECEIVE = "com.google.android.c2dm.intent.RECEIVE";

    private static GoogleCloudMessaging instance;
    private static String registrationId;

    private GoogleCloudMessaging() {
    }

    public static synchronized GoogleCloudMessaging getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleCloudMessaging();
        }
        return instance;
    }

    public String register(String... senderIds) throws IOException {
        if (senderIds == null || senderIds.length == 0) {
            throw new IOException("MISSING_SENDER");
        }
        synchronized (GoogleCloudMessaging.class) {
            if (registrationId == null) {
                registrationId = "standin-" + UUID.randomUUID();
            }
            return registrationId;
        }
    }

    /** Null when the intent is not a push. */
    public String getMessageType(Intent intent) {
        if (intent == null || !ACTION_RECEIVE.equals(intent.getAction())) {
            return null;
        }
        String type = intent.getStringExtra("message_type");
        return type != null ? type : MESSAGE_TYPE_MESSAGE;
    }
}
