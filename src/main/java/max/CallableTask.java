/*
 * A Callable whose kind picks the work: 0 casts target to ProviderSource and wraps it in a new
 * ProviderResult, and any other value casts target to ys0, makes one call while holding its lock,
 * and returns null.
 */
package max;

import java.util.concurrent.Callable;

public final class CallableTask implements Callable {
  public final int kind;
  public final Object target;

  @Override
  public final Object call() {
    switch (kind) {
      case 0:
        {
          ProviderSource source = (ProviderSource) this.target;

          return new ProviderResult<>(source);
        }
      default:
        {
          ys0 controller = (ys0) this.target;
          synchronized (controller) {
            controller.a.get().c(System.currentTimeMillis(), controller.c.get().a());
            return null;
          }
        }
    }
  }

  public CallableTask(Object target, int kind) {
    this.kind = kind;
    this.target = target;
  }
}
