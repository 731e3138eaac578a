/*
 * Builds readable Kotlin-style signatures for functions and properties from reflection
 * descriptors. Every type is rendered with fully qualified names through one shared
 * DescriptorRenderer. renderFunction and renderProperty each write the receiver part from
 * appendReceiver, then the name and the type. Function parameters are joined through
 * ReceiverTypeMapper, which calls back into renderType.
 */
package max;

import kotlin.collections.CollectionsKt;
import kotlin.reflect.jvm.internal.impl.descriptors.CallableDescriptor;
import kotlin.reflect.jvm.internal.impl.descriptors.FunctionDescriptor;
import kotlin.reflect.jvm.internal.impl.descriptors.PropertyDescriptor;
import kotlin.reflect.jvm.internal.impl.descriptors.ReceiverParameterDescriptor;
import kotlin.reflect.jvm.internal.impl.renderer.DescriptorRenderer;
import kotlin.reflect.jvm.internal.impl.types.KotlinType;

public final class FunctionSignatureRenderer {

    public static final FunctionSignatureRenderer INSTANCE = new FunctionSignatureRenderer();

    /**
     * FQ_NAMES_IN_TYPES writes types with their full package names, such as kotlin.String rather
     * than String.
     */
    public static final DescriptorRenderer renderer = DescriptorRenderer.FQ_NAMES_IN_TYPES;

    /**
     * The result has the form "fun Disp.(Ext.)name(A, B): R". Parameters show only their types,
     * through ReceiverTypeMapper.
     */
    public final String renderFunction(FunctionDescriptor desc) {
        StringBuilder sb = new StringBuilder("fun ");
        appendReceiver(sb, desc);
        sb.append(renderer.renderName(desc.getName(), true));
        // Parameters are joined with comma and space inside parentheses. A limit of -1 means no
        // truncation, so the ellipsis never appears, and a function without parameters gets "()".
        CollectionsKt.joinTo(desc.getValueParameters(), sb, ", ", "(", ")", -1, "...", ReceiverTypeMapper.INSTANCE);
        sb.append(": ");
        sb.append(INSTANCE.renderType(desc.getReturnType()));
        return sb.toString();
    }

    public final String renderProperty(PropertyDescriptor propertyDescriptor) {
        StringBuilder sb = new StringBuilder();
        // A mutable Int property count declared in Foo renders as "var Foo.count: kotlin.Int", and
        // a read-only one starts with "val".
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
     * With a dispatch Foo and an extension String, this writes "Foo.(String.)". With only a
     * dispatch receiver Foo, it writes "Foo.". The parentheses appear only when both receivers
     * exist.
     */
    public final void appendReceiver(StringBuilder sb, CallableDescriptor callableDescriptor) {
        ReceiverParameterDescriptor extensionReceiver = callableDescriptor.getExtensionReceiverParameter();
        ReceiverParameterDescriptor dispatchReceiverParameter = callableDescriptor.getDispatchReceiverParameter();
        if (dispatchReceiverParameter != null) {
            sb.append(renderType(dispatchReceiverParameter.getType()));
            sb.append(".");
        }
        // When only an extension receiver exists it is written bare, as in "String.", with no
        // parentheses.
        boolean bothReceivers = extensionReceiver != null && dispatchReceiverParameter != null;
        if (bothReceivers) {
            sb.append("(");
        }
        if (extensionReceiver != null) {
            sb.append(renderType(extensionReceiver.getType()));
            sb.append(".");
        }
        if (bothReceivers) {
            sb.append(")");
        }
    }
}
