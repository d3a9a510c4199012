/*
 * Stand-in for Firebase's FirebaseInstanceId (the push service; no served Firebase version holds
 * FirebaseInstanceIdService). It issues this install's push token once and keeps it.
 */
package com.google.firebase.iid;

import java.util.UUID;

public class FirebaseInstanceId {

    private static final FirebaseInstanceId instance = new FirebaseInstanceId();
    private String token;

    public static FirebaseInstanceId getInstance() {
        return instance;
    }

    public synchronized String getToken() {
        // Issues a token at once; Firebase's getToken can return null until one has been fetched.
        if (token == null) {
            token = UUID.randomUUID().toString();
        }
        return token;
    }
}
