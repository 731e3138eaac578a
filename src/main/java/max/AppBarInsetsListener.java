/*
 * Keeps an AppBarLayout's stored insets in step with incoming window insets, and relayouts and
 * updates drawing only when they change.
 */
package max;

import android.view.View;

import com.google.android.material.appbar.AppBarLayout;

import java.util.Objects;

public final class AppBarInsetsListener implements InsetsListener {

    @Override
    public final WindowInsetsHolder onApplyWindowInsets(View view, WindowInsetsHolder insets) {
        AppBarLayout appBarLayout = this.appBarLayout;
        Objects.requireNonNull(appBarLayout);
        // Insets are kept only if the bar fits system windows; otherwise null is stored.
        WindowInsetsHolder newInsets = ViewHelper.Compat.fitsSystemWindows(appBarLayout) ? insets : null;
        if (!Equality.areEqual(appBarLayout.x, newInsets)) {
            appBarLayout.x = newInsets;
            appBarLayout.setWillNotDraw(!(appBarLayout.I != null && appBarLayout.getTopInset() > 0));
            appBarLayout.requestLayout();
        }
        // The incoming insets are returned as received, so nothing is consumed here.
        return insets;
    }

    public final AppBarLayout appBarLayout;

    public AppBarInsetsListener(AppBarLayout appBarLayout) {
        this.appBarLayout = appBarLayout;
    }
}
