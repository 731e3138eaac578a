package max;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;
import org.koin.core.component.KoinComponent;
import org.koin.core.component.KoinScopeComponent;

public final class LazyRegistrarInit extends Lambda<Object> implements Function0<Object> {

  public final KoinComponent component;

  @Override
  public final Object invoke() {
    KoinComponent koinComponent = component;
    // CallRegistrar comes from the component's own scope when it is a KoinScopeComponent. Otherwise it comes from
    // the one reached through getKoin().
    return (koinComponent instanceof KoinScopeComponent ? ((KoinScopeComponent) koinComponent).getScope() : koinComponent.getKoin().getScopeRegistry().getRootScope())
      .get(Reflection.getOrCreateKotlinClass(CallRegistrar.class), null, null);
  }

  public LazyRegistrarInit(KoinComponent component) {
    super(0);
    this.component = component;
  }
}
