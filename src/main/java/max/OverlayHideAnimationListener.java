/*
 * Completes hiding the favorites overlay when its hide animation ends. It collapses the overlay's
 * sections, labels, button and lists, and leaves only the handle visible at full opacity. It also
 * runs the caller's onHidden callback and releases the overlay's animation bookkeeping. A show
 * request queued during the animation then reopens the overlay before updateOverlayState(false)
 * runs.
 */
package max;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.widget.TextView;

import java.util.Objects;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

/**
 * One instance is meant for one hide animation, because its end handler decrements the overlay's
 * shared animation counter.
 */
public final class OverlayHideAnimationListener extends AnimatorListenerAdapter {
    public final FavoritesOverlay overlay;
    public final Function0<Unit> onHidden;

    public OverlayHideAnimationListener(FavoritesOverlay overlay, Function0<Unit> onHidden) {
        this.overlay = overlay;
        this.onHidden = onHidden;
    }

    /**
     * Each lateinit view is checked before use, and an unset one throws
     * UninitializedPropertyAccessException; that stops every later step, so isAnimating and
     * animationCount would then keep their animating values.
     */
    @Override
    public final void onAnimationEnd(Animator animator) {
        Logger logger = FavoritesOverlay.LOG;
        Objects.requireNonNull(logger);
        // The slide-to-add row, its help text, the divider and the show-all button are collapsed
        // with GONE, so they take no layout space while the overlay is closed.
        View overlaySlideToAddLayout = overlay.overlaySlideToAddLayout;
        if (overlaySlideToAddLayout == null) {
            Intrinsics.throwUninitializedPropertyAccessException("overlaySlideToAddLayout");
            throw null;
        }
        overlaySlideToAddLayout.setVisibility(View.GONE);
        View overlaySlideToAddHelpText = overlay.overlaySlideToAddHelpText;
        if (overlaySlideToAddHelpText == null) {
            Intrinsics.throwUninitializedPropertyAccessException("overlaySlideToAddHelpText");
            throw null;
        }
        overlaySlideToAddHelpText.setVisibility(View.GONE);
        View overlayFavouritesDividerBelow = overlay.overlayFavouritesDividerBelow;
        if (overlayFavouritesDividerBelow == null) {
            Intrinsics.throwUninitializedPropertyAccessException("overlayFavouritesDividerBelow");
            throw null;
        }
        overlayFavouritesDividerBelow.setVisibility(View.GONE);
        View buttonShowAll = overlay.buttonShowAll;
        if (buttonShowAll == null) {
            Intrinsics.throwUninitializedPropertyAccessException("buttonShowAll");
            throw null;
        }
        buttonShowAll.setVisibility(View.GONE);
        // Reached through the binding, so this view has no lateinit check.
        overlay.getBinding().manageFavoritesButton.setVisibility(View.GONE);
        // Each section label is hidden in turn.
        for (TextView textView : overlay.getSectionLabels()) {
            textView.setVisibility(View.GONE);
        }
        View overlayHandle = overlay.overlayHandle;
        if (overlayHandle == null) {
            Intrinsics.throwUninitializedPropertyAccessException("overlayHandle");
            throw null;
        }
        // The handle is made visible and its alpha reset to 1, in case the animation faded it.
        overlayHandle.setVisibility(View.VISIBLE);
        View overlayHandle2 = overlay.overlayHandle;
        if (overlayHandle2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("overlayHandle");
            throw null;
        }
        overlayHandle2.setAlpha(1.0f);
        View overlayContent = overlay.overlayContent;
        if (overlayContent == null) {
            Intrinsics.throwUninitializedPropertyAccessException("overlayContent");
            throw null;
        }
        overlayContent.setVisibility(View.GONE);
        View overlayBarContent = overlay.overlayBarContent;
        if (overlayBarContent == null) {
            Intrinsics.throwUninitializedPropertyAccessException("overlayBarContent");
            throw null;
        }
        overlayBarContent.setVisibility(View.GONE);
        // Runs while isAnimating is still true, so the callback sees the overlay as animating.
        onHidden.invoke();
        overlay.isAnimating = false;
        // Balances the increment made when the animation started; it is an atomic counter, so
        // concurrent animations are counted correctly.
        overlay.animationCount.decrementAndGet();
        View overlayFavoritesList = overlay.overlayFavoritesList;
        if (overlayFavoritesList == null) {
            Intrinsics.throwUninitializedPropertyAccessException("overlayFavoritesList");
            throw null;
        }
        overlayFavoritesList.setVisibility(View.GONE);
        View overlayFavoritesPlaceholder = overlay.overlayFavoritesPlaceholder;
        if (overlayFavoritesPlaceholder == null) {
            Intrinsics.throwUninitializedPropertyAccessException("overlayFavoritesPlaceholder");
            throw null;
        }
        overlayFavoritesPlaceholder.setVisibility(View.GONE);
        // A show request that arrived during the hide animation is handled now
        if (overlay.showPending) {
            // The flag is cleared before reopen, so reopen sees no pending request.
            overlay.showPending = false;
            overlay.reopen();
        }
        // Runs even after a reopen, with false.
        overlay.updateOverlayState(false);
    }
}
