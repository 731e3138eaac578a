/*
 * A no-argument function that, when invoked, asks DensityState.Factory.create for a state built
 * from the controller's base settings and the captured scale; every other argument is fixed.
 */
package max;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class DensityLambda extends Lambda implements Function0 {

  public final /* synthetic */ DensityController $onStartSuspension;
  /**
   * Copied when the lambda is made, so later changes to the caller's value are not seen.
   */
  public final /* synthetic */ float $scale;

  public DensityLambda(DensityController controller, float scale) {
    super(0);
    this.$onStartSuspension = controller;
    this.$scale = scale;
  }

  @Override
  public final Object invoke() {
    return ((DensityState.Factory) null)
        .create(
            this.$onStartSuspension.settings.base,
            false,
            false,
            null,
            0,
            this.$scale,
            false,
            0,
            0.0f,
            false,
            239);
  }
}
