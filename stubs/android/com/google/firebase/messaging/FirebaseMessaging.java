/*
 * Stand-in for Firebase's FirebaseMessaging (the push service): keeps the topics this install is
 * subscribed to.
 */
package com.google.firebase.messaging;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class FirebaseMessaging {

    private static final FirebaseMessaging instance = new FirebaseMessaging();
    private final Set<String> topics = new CopyOnWriteArraySet<>();

    public static FirebaseMessaging getInstance() {
        return instance;
    }

    public void subscribeToTopic(String topic) {
        // Takes any name; Firebase throws IllegalArgumentException for a topic name that does not
        // match its allowed pattern.
        topics.add(topic);
    }
}
