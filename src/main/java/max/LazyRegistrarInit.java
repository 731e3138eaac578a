package max;

public final class LazyRegistrarInit extends gr2 implements ko1 {

  public final lp2 component;

  @Override
  public final Object invoke() {
    lp2 koinComponent = component;
    // CallRegistrar comes from the component's own scope when it is a qp2. Otherwise it comes from
    // the one reached through getKoin().
    return (koinComponent instanceof qp2 ? ((qp2) koinComponent).getScope() : koinComponent.getKoin().a.d)
      .b(jd4.a(CallRegistrar.class), null, null);
  }

  public LazyRegistrarInit(lp2 component) {
    super(0);
    this.component = component;
  }
}
