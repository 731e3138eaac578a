package com.cysadex.network;

import android.util.Log;

/**
 * Stand-in for the service provider's message server, which can't be had here: it takes the
 * delivery reports the app sends, each for a message id and its kind (1 for a message to one
 * person, 2 for a group message), and logs each one it takes.
 */
public class MessageServer {
    public synchronized void sendDeliveryReport(String messageId, int kind) {
        Log.i("MessageServer", "Delivery report for message " + messageId + ", kind " + kind);
    }
}
