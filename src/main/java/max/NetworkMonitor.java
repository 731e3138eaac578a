package max;

/** The app's network watch: whether a network with internet is there, and a listener told of each change. */
public interface NetworkMonitor {
    boolean hasInternet();

    /** Stops watching. */
    void shutdown();

    interface Listener {
        void onAvailabilityChanged(boolean available);
    }
}
