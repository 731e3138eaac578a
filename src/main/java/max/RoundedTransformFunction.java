/*
 * A shared function, INSTANCE, that gives a Coil request builder a single rounded-corner
 * transformation with radius 350 on all four corners. ImageLoader uses it as DEFAULT_TRANSFORM.
 */
package max;

import coil.request.ImageRequest;
import coil.transform.RoundedCornersTransformation;
import coil.transform.Transformation;

import kotlin.Unit;
import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class RoundedTransformFunction
    extends Lambda
    implements Function1 {
    public static final RoundedTransformFunction INSTANCE = new RoundedTransformFunction();

    @Override
    public final Object invoke(Object obj) {
        ImageRequest.Builder builder = (ImageRequest.Builder) obj;

        final float CORNER_RADIUS = 350.0f;
        Transformation cornersTransformation = new RoundedCornersTransformation(
            CORNER_RADIUS,
            CORNER_RADIUS,
            CORNER_RADIUS,
            CORNER_RADIUS
        );
        // The builder's transformation list is replaced by this one-element list.
        builder.transformations(CollectionsKt.toList(
            ArraysKt.asList(new Transformation[]{cornersTransformation})));
        return Unit.INSTANCE;
    }

    public RoundedTransformFunction() {
        // An arity of 1 matches Function1.
        super(1);
    }
}
