/*
 * Lets an Easing curve drive Android animations as an Interpolator, narrowing the curve's double
 * output to float for each input fraction.
 */
package max;

import android.view.animation.Interpolator;

import androidx.constraintlayout.motion.utils.Easing;

public final class InterpolatorAdapter implements Interpolator {
    public final Easing delegate;

    public InterpolatorAdapter(Easing curve) {
        this.delegate = curve;
    }

    @Override
    public final float getInterpolation(float input) {
        return (float) this.delegate.get(input);
    }
}
