package max;

/**
 * Turns a value parameter into its rendered type, so parameter names are left out of the list.
 */
public final class ReceiverTypeMapper extends Lambda implements Function1 {

    public static final ReceiverTypeMapper INSTANCE = new ReceiverTypeMapper();

    public ReceiverTypeMapper() {
        super(1);
    }

    @Override
    public final Object invoke(Object valueParameter) {
        ReceiverParameter param = (ValueParameter) valueParameter;
        return FunctionSignatureRenderer.INSTANCE.renderType(param.getType());
    }
}
