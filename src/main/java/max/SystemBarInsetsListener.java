/*
 * Replaces the top inset with the value that InsetsHandler computes, keeps the other sides, and
 * applies the result to the view.
 */
package max;

import android.view.View;

public final class SystemBarInsetsListener implements InsetsListener {

    @Override
    public final WindowInsetsHolder onApplyWindowInsets(View view, WindowInsetsHolder insets) {
        WindowInsetsHolder newInsets;
        int systemBars = insets.getTopInset();
        int topInset = this.insetsHolder.computeTopInset(insets);
        // Example: a top inset of 24 with a computed value of 0 gives new insets with top 0; equal
        // values reuse the incoming object.
        if (systemBars != topInset) {
            newInsets = insets.replaceInsets(insets.getLeftInset(), topInset, insets.getRightInset(), insets.getBottomInset());
        } else {
            newInsets = insets;
        }
        return ViewHelper.applyInsets(view, newInsets);
    }

    public final InsetsHandler insetsHolder;

    public SystemBarInsetsListener(InsetsHandler insetsHandler) {
        this.insetsHolder = insetsHandler;
    }
}
