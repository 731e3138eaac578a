/*
 * MenuProvider for the call manager screen that builds its options menu and handles only the
 * refresh item. On refresh it checks connectivity first. When connected, it turns on the host's
 * refreshing indicator, reloads the current tab, logs a tab-refresh event and tracks a successful
 * page refresh. When not connected, it only tracks a failed page refresh with a network-error
 * result.
 */
package max;

import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.core.view.MenuProvider;

import com.cysadex.cp.unyc.R;

import kotlin.Pair;
import kotlin.collections.MapsKt;

public final class CallManagerMenuCallback implements MenuProvider {
    public final CallManagerFragment host;

    public CallManagerMenuCallback(CallManagerFragment fragment) {
        this.host = fragment;
    }

    @Override
    public final void onPrepareMenu(Menu menu) {
    }

    @Override
    public final void onMenuClosed(Menu menu) {
    }

    @Override
    public final boolean onMenuItemSelected(MenuItem menuItem) {
        // Any other item returns false, so other menu handlers still get a chance to process it.
        if (menuItem.getItemId() != R.id.call_manager_refresh) {
            return false;
        }
        CallManagerFragment.Companion.log("Clicked 'Refresh' from menu");
        // The toast length and the error message resource are passed to the check, and a false
        // result is recorded as a network failure.
        if (ConnectivityChecker.checkConnected(Toast.LENGTH_LONG, R.string.error_toast_preamble_update)) {
            this.host.getRefreshState().setRefreshing(true);
            this.host.loadTab(this.host.getCurrentTab());
            this.host.getAnalytics().logEventWithProperty("Tab refreshed", "Tab", this.host.getTabName());
            Analytics tracker = this.host.getTracking().tracker;
            PageInfo page = this.host.getPage();
            tracker.track("Page Refresh", MapsKt.mapOf(new Pair("Page Name", page.name), new Pair("Result", "Success")));
        } else {
            Analytics tracker = this.host.getTracking().tracker;
            PageInfo page = this.host.getPage();
            tracker.track("Page Refresh", MapsKt.mapOf(new Pair("Page Name", page.name),
                    new Pair("Result", "Failure - Network error")));
        }
        // The item counts as handled in both branches, including the offline case.
        return true;
    }

    @Override
    public final void onCreateMenu(Menu menu, MenuInflater menuInflater) {
        // The menu is cleared before inflating so that creating it again does not add duplicate
        // items.
        menu.clear();
        menuInflater.inflate(R.menu.call_manager_menu, menu);
    }
}
