package max;

import android.view.animation.Interpolator;

/**
 * Passes the input fraction to the curve unchanged and narrows the double result to float.
 */
public final class InterpolatorAdapter implements Interpolator {
    public final TimingCurve delegate;

    public InterpolatorAdapter(TimingCurve curve) {
        this.delegate = curve;
    }

    @Override
    public final float getInterpolation(float f) {
        return (float) this.delegate.valueAt(f);
    }
}
