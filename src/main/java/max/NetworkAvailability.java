/*
 * Tracks whether any network offers internet. The constructor registers a callback limited to
 * internet-capable networks. Each available or lost event recomputes the overall answer and
 * reports it to the listener. hasInternet polls the same answer on demand, and shutdown
 * unregisters the callback.
 */
package max;

import android.annotation.SuppressLint;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;

import kotlin.jvm.internal.Intrinsics;

/**
 * Suppresses the lint check for the network-state permission that these ConnectivityManager calls
 * need.
 */
@SuppressLint("MissingPermission")
public final class NetworkAvailability implements NetworkMonitor {

    public final ConnectivityManager.NetworkCallback networkCallback;

    @Override
    public final boolean hasInternet() {
        Network[] allNetworks = this.connectivity.getAllNetworks();
        boolean available = false;
        int length = allNetworks.length;
        int index = 0;
        while (true) {
            if (index >= length) {
                break;
            }
            // A null capabilities result counts as no internet.
            NetworkCapabilities networkCapabilities = this.connectivity.getNetworkCapabilities(allNetworks[index]);
            if (networkCapabilities == null || !networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)) {
                index++;
            } else {
                // The scan stops at the first network with internet; an empty network list gives
                // false.
                available = true;
                break;
            }
        }
        return available;
    }

    @Override
    public final void shutdown() {
        this.connectivity.unregisterNetworkCallback(this.networkCallback);
    }

    public NetworkAvailability(ConnectivityManager connectivityManager, NetworkMonitor.Listener listener) {
        this.connectivity = connectivityManager;
        this.callback = listener;
        this.networkCallback = new ConnectivityManager.NetworkCallback() {
            @Override
            public final void onAvailable(Network network) {
                NetworkAvailability.notifyNetworkChanged(NetworkAvailability.this, network, true);
            }

            @Override
            public final void onLost(Network network) {
                NetworkAvailability.notifyNetworkChanged(NetworkAvailability.this, network, false);
            }
        };
        // Callbacks can fire as soon as this registers, before the constructor returns.
        connectivityManager.registerNetworkCallback(new NetworkRequest.Builder().addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET).build(), this.networkCallback);
    }

    /**
     * Reports whether any network has internet, taking the given network's state as passed in
     * and every other network's state from its capabilities.
     */
    public static final void notifyNetworkChanged(NetworkAvailability networkAvailability, Network network, boolean isAvailable) {
        boolean anyAvailable = false;
        for (Network candidate : networkAvailability.connectivity.getAllNetworks()) {
            boolean candidateAvailable;
            // The network named by the event takes its state from the callback argument, not from
            // a fresh query; for example, when Wi-Fi is lost while mobile data has internet, the
            // listener still gets true.
            if (Intrinsics.areEqual(candidate, network)) {
                candidateAvailable = isAvailable;
            } else {
                NetworkCapabilities capabilities = networkAvailability.connectivity.getNetworkCapabilities(candidate);
                candidateAvailable = capabilities != null && capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
            }
            if (candidateAvailable) {
                anyAvailable = true;
                break;
            }
        }
        // The listener is told on every event, even when the overall answer is unchanged.
        networkAvailability.callback.onAvailabilityChanged(anyAvailable);
    }

    public final ConnectivityManager connectivity;

    public final NetworkMonitor.Listener callback;
}
