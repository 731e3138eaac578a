package com.cysadex.network;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the service provider's message server, which can't be had here: it takes the
 * delivery reports the app sends, each for a message id and its kind (1 for a message to one
 * person, 2 for a group message), and keeps them in memory in the order they came.
 */
public class MessageServer {
    /** A delivery report the server has taken. */
    public static final class DeliveryReport {
        public final String messageId;
        public final int kind;

        DeliveryReport(String messageId, int kind) {
            this.messageId = messageId;
            this.kind = kind;
        }
    }

    private final List<DeliveryReport> deliveryReports = new ArrayList<>();

    public synchronized void sendDeliveryReport(String messageId, int kind) {
        deliveryReports.add(new DeliveryReport(messageId, kind));
    }

    /** The reports taken so far, oldest first. */
    public synchronized List<DeliveryReport> getDeliveryReports() {
        return new ArrayList<>(deliveryReports);
    }
}
