package max;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class LazyBuilderFunction
extends Lambda
implements Function0 {
    public final StyleHost owner;
    public LazyBuilderFunction(StyleHost owner) {
        super(0);
        this.owner = owner;
}

@Override
public final Object invoke() {
    // A static call, so no builder instance is needed: it builds from the current style.
    return StyleSpec.Builder.create(owner.styleState.current, false, false, null, 0, 0.0F, false, 0, 0.0F, true, 255);
}
}
