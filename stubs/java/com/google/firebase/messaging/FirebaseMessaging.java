// Stand-in for Firebase Cloud Messaging: takes the subscription and sends nothing.
package com.google.firebase.messaging;

public class FirebaseMessaging {
    public static FirebaseMessaging getInstance() {
        return new FirebaseMessaging();
    }

    public void subscribeToTopic(String topic) {
    }
}
