/*
 * Used as the transform in joinTo when function parameters are rendered. It maps each
 * ValueParameterDescriptor to its type text through FunctionSignatureRenderer.renderType, so
 * parameter names are left out.
 */
package max;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import kotlin.reflect.jvm.internal.impl.descriptors.ValueParameterDescriptor;

public final class ReceiverTypeMapper extends Lambda implements Function1 {

    public static final ReceiverTypeMapper INSTANCE = new ReceiverTypeMapper();

    public ReceiverTypeMapper() {
        super(1);
    }

    @Override
    public final Object invoke(Object valueParameter) {
        ValueParameterDescriptor param = (ValueParameterDescriptor) valueParameter;
        return FunctionSignatureRenderer.INSTANCE.renderType(param.getType());
    }
}
