/*
 * Presents a reflected Field as a Java field model, turning its generic type into a primitive,
 * array, wildcard or classifier type model.
 */
package max;

import java.lang.reflect.Field;
import java.lang.reflect.GenericArrayType;
import java.lang.reflect.Member;
import java.lang.reflect.Type;
import java.lang.reflect.WildcardType;

public final class ReflectJavaField extends ReflectedMember implements JavaFieldModel {
    public final Field field;

    @Override
    public final Member getMember() {
        return this.field;
    }

    @Override
    public final JavaTypeModel getType() {
        Type genericType = this.field.getGenericType();
        boolean isClass = genericType instanceof Class;
        if (isClass) {
            Class type = (Class) genericType;
            if (type.isPrimitive()) {
                return new PrimitiveTypeModel(type);
            }
        }
        // Order matters: primitives are caught first; a GenericArrayType or an array Class gives
        // ArrayTypeModel; a WildcardType gives WildcardTypeModel; anything else, such as String or
        // List<String>, gives ClassifierTypeModel.
        return !(genericType instanceof GenericArrayType) && (!isClass || !((Class) genericType).isArray())
                ? genericType instanceof WildcardType ? new WildcardTypeModel((WildcardType) genericType) : new ClassifierTypeModel(genericType)
                : new ArrayTypeModel(genericType);
    }

    @Override
    public final boolean isEnumConstant() {
        return this.field.isEnumConstant();
    }

    /**
     * No checks are performed.
     */
    @Override
    public final void validate() {}

    public ReflectJavaField(Field field) {
        this.field = field;
    }
}
