/*
 * Describes an array type as an element class id plus a nesting depth, with value equality on both
 * fields and a Kotlin-style text form.
 */
package max;

import kotlin.jvm.internal.Intrinsics;
import kotlin.reflect.jvm.internal.impl.name.ClassId;

public final class ArrayType {
    public final ClassId elementType;
    public final int dimensions;

    public ArrayType(ClassId elementType, int dimensions) {
        this.elementType = elementType;
        this.dimensions = dimensions;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof ArrayType)) {
            return false;
        }
        ArrayType arrayType = (ArrayType) other;
        if (Intrinsics.areEqual(this.elementType, arrayType.elementType) && this.dimensions == arrayType.dimensions) {
            return true;
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Combines the fields as elementType hash times 31 plus dimensions, so equal instances
        // hash alike; elementType must be non-null here.
        return (this.elementType.hashCode() * 31) + this.dimensions;
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder();
        // Opens one Array< per dimension and closes each, so depth 2 gives
        // kotlin/Array<kotlin/Array<E>>, while 0 or less gives just E.
        for (int open = 0; open < this.dimensions; open++) {
            sb.append("kotlin/Array<");
        }
        sb.append(this.elementType);
        for (int close = 0; close < this.dimensions; close++) {
            sb.append(">");
        }
        return sb.toString();
    }
}
