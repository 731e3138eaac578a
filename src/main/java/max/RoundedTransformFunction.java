package max;

public final class RoundedTransformFunction
    extends FunctionBase
    implements Callback1 {
    public static final RoundedTransformFunction INSTANCE = new RoundedTransformFunction();

    /**
     * Replaces any transformations on the builder with one rounded-corners transformation of
     * radius 350 on every corner.
     */
    @Override
    public final Object invoke(Object obj) {
        ImageLoadRequest.Builder fileRequest = (ImageLoadRequest.Builder) obj;

        final float CORNER_RADIUS = 350.0f;
        ImageTransformation cornersTransformation = new RoundedCornersTransform(
            CORNER_RADIUS,
            CORNER_RADIUS,
            CORNER_RADIUS,
            CORNER_RADIUS
        );
        fileRequest.transformations = CollectionHelpers.toList(
            ArrayHelpers.asList(new ImageTransformation[]{cornersTransformation}));
        return Unit.INSTANCE;
    }

    public RoundedTransformFunction() {
        super(1);
    }
}
