package max;

/**
 * Renders function and property descriptors as one-line Kotlin-style signatures.
 */
public final class FunctionSignatureRenderer {

    public static final FunctionSignatureRenderer INSTANCE = new FunctionSignatureRenderer();

    public static final DescriptorRenderer renderer = DescriptorRendererImpl.INSTANCE;

    /**
     * The result has the form "fun Ext.(Disp.)name(A, B): R". Parameters show only their types,
     * through ReceiverTypeMapper.
     */
    public final String renderFunction(FunctionDescriptor desc) {
        StringBuilder sbStart = TextBuilder.start("fun ");
        appendReceiver(sbStart, desc);
        sbStart.append(renderer.renderName(desc.getName(), true));
        ListJoiner.joinTo(desc.getValueParameters(), sbStart, ", ", "(", ")", ReceiverTypeMapper.INSTANCE, 48);
        sbStart.append(": ");
        sbStart.append(INSTANCE.renderType(desc.getReturnType()));
        return sbStart.toString();
    }

    public final String renderProperty(PropertyDescriptor propertyDescriptor) {
        StringBuilder sb = new StringBuilder();
        // The prefix is "var" for mutable properties and "val" otherwise.
        sb.append(propertyDescriptor.isVar() ? "var " : "val ");
        appendReceiver(sb, propertyDescriptor);
        sb.append(renderer.renderName(propertyDescriptor.getName(), true));
        sb.append(": ");
        sb.append(INSTANCE.renderType(propertyDescriptor.getType()));
        return sb.toString();
    }

    public final String renderType(KotlinType kotlinType) {
        return renderer.renderType(kotlinType);
    }

    /**
     * With an extension String and a dispatch Foo, this writes "String.(Foo.)". With only a
     * dispatch receiver Foo, it writes "Foo.". The parentheses appear only when both receivers
     * exist.
     */
    public final void appendReceiver(StringBuilder sb, CallableDescriptor callableDescriptor) {
        ReceiverParameter extensionReceiver = DescriptorUtils.getExtensionReceiver(callableDescriptor);
        ReceiverParameter dispatchReceiverParameter = callableDescriptor.getDispatchReceiverParameter();
        if (extensionReceiver != null) {
            sb.append(renderType(extensionReceiver.getType()));
            sb.append(".");
        }
        boolean bothReceivers = extensionReceiver != null && dispatchReceiverParameter != null;
        if (bothReceivers) {
            sb.append("(");
        }
        if (dispatchReceiverParameter != null) {
            sb.append(renderType(dispatchReceiverParameter.getType()));
            sb.append(".");
        }
        if (bothReceivers) {
            sb.append(")");
        }
    }
}
