/*
 * Exposes the active network's metered status as a static call.
 */
package max;

import android.net.ConnectivityManager;

public final class MeteredNetworkUtil {

    public static boolean isMetered(ConnectivityManager connectivityManager) {
        return connectivityManager.isActiveNetworkMetered();
    }
}
