/*
 * Forwards each frame update from a ValueAnimator to a ViewPropertyAnimatorUpdateListener. On
 * every frame the listener receives the target view given at construction, and the animator itself
 * is not passed on.
 */
package max;

import android.animation.ValueAnimator;
import android.view.View;

import androidx.core.view.ViewPropertyAnimatorUpdateListener;

public final class ViewAnimationListener implements ValueAnimator.AnimatorUpdateListener {
    public final ViewPropertyAnimatorUpdateListener owner;
    public final View target;

    public ViewAnimationListener(ViewPropertyAnimatorUpdateListener listener, View view) {
        this.owner = listener;
        this.target = view;
    }

    @Override // android.animation.ValueAnimator.AnimatorUpdateListener
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        this.owner.onAnimationUpdate(this.target);
    }
}
