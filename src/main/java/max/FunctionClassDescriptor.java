/*
 * Describes a synthetic interface for a function type of fixed arity. The constructor declares
 * in-variant parameters P1 to Pn followed by an out-variant R, and the inner TypeConstructor
 * exposes that list and builds supertypes from the function kind. Supertypes are resolved by class
 * id in the module holding the package fragment and receive the trailing type parameters as
 * arguments. The remaining descriptor queries return constants: an abstract, public, non-inline
 * interface with no source, annotations, companion or sealed subclasses.
 */
package max;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public final class FunctionClassDescriptor extends ClassDescriptorBase {

    /**
     * kotlin.Function, the single supertype for kinds at ordinals 0 and 1.
     */
    public static final ClassId FUNCTION_CLASS_ID;

    /**
     * kotlin.reflect.KFunction, the first supertype for kinds at ordinals 2 and 3.
     */
    public static final ClassId K_FUNCTION_CLASS_ID;
    /**
     * Number of value parameters; the class declares arity + 1 type parameters.
     */
    public final int arity;
    public final List<TypeParameterDescriptor> declaredParameters;
    public final PackageFragment containingDeclaration;
    public final FunctionKind functionKind;
    public final FunctionClassScope memberScope;
    public final StorageManager storageManager;
    public final TypeConstructor typeConstructor;

    public final class TypeConstructor extends AbstractTypeConstructor {
        @Override
        public final ClassifierDescriptor getDeclarationDescriptor() {
            return FunctionClassDescriptor.this;
        }

        @Override
        public final boolean isDenotable() {
            return true;
        }

        public TypeConstructor() {
            super(FunctionClassDescriptor.this.storageManager);
        }

        @Override
        public final List<TypeParameterDescriptor> getParameters() {
            return FunctionClassDescriptor.this.declaredParameters;
        }

        /**
         * Ordinals 0 and 1 yield Function alone. Ordinal 2 yields KFunction plus the numbered
         * Function class for arity, and ordinal 3 yields KFunction plus the numbered
         * SuspendFunction class in the coroutines package. Any other ordinal throws
         * UnexpectedBranchException.
         */
        @Override
        public final Collection<KotlinTypeValue> computeSupertypes() {
            Iterable superTypeIds;
            int ordinal = FunctionClassDescriptor.this.functionKind.ordinal();
            if (ordinal == 0) {
                superTypeIds = Collections.singletonList(FunctionClassDescriptor.FUNCTION_CLASS_ID);
            } else if (ordinal == 1) {
                superTypeIds = Collections.singletonList(FunctionClassDescriptor.FUNCTION_CLASS_ID);
            } else if (ordinal == 2) {
                superTypeIds = ArrayUtils.listOf(new ClassId[]{FunctionClassDescriptor.K_FUNCTION_CLASS_ID, new ClassId(BuiltinPackages.KOTLIN, FunctionKind.Function.numberedClassName(FunctionClassDescriptor.this.arity))});
            } else if (ordinal == 3) {
                superTypeIds = ArrayUtils.listOf(new ClassId[]{FunctionClassDescriptor.K_FUNCTION_CLASS_ID, new ClassId(BuiltinPackages.COROUTINES, FunctionKind.SuspendFunction.numberedClassName(FunctionClassDescriptor.this.arity))});
            } else {
                throw new UnexpectedBranchException(2);
            }
            // A class id that does not resolve throws IllegalStateException rather than being
            // skipped.
            ModuleDescriptor containingDeclaration = FunctionClassDescriptor.this.containingDeclaration.getContainingDeclaration();
            ArrayList superTypes = new ArrayList<>(CollectionUtils.collectionSizeOrDefault(superTypeIds, 10));
            Iterator it = superTypeIds.iterator();
            while (it.hasNext()) {
                ClassId superClassId = (ClassId) it.next();
                ClassDescriptor superClass = ClassLookup.findClass(containingDeclaration, superClassId);
                if (superClass != null) {
                    // The supertype receives the last N of this class's parameters, N being its
                    // own parameter count. With arity 2 the list is [P1, P2, R]. A supertype with
                    // 3 parameters gets all three, and one with 1 gets R.
                    Iterable placeholderProjections = ListJoiner.takeLast(FunctionClassDescriptor.this.declaredParameters, superClass.getTypeConstructor().getParameters().size());
                    ArrayList placeholderTypeArguments = new ArrayList<>(CollectionUtils.collectionSizeOrDefault(placeholderProjections, 10));
                    Iterator it2 = placeholderProjections.iterator();
                    while (it2.hasNext()) {
                        TypeParameterDescriptor descriptor = (TypeParameterDescriptor) it2.next();
                        placeholderTypeArguments.add(new TypeProjection(descriptor.getDefaultType()));
                    }
                    superTypes.add(TypeFactory.createSimpleType(TypeAttributes.EMPTY, superClass, placeholderTypeArguments));
                } else {
                    throw new IllegalStateException(("Built-in class " + superClassId + " not found").toString());
                }
            }
            return ListJoiner.toList(superTypes);
        }

        @Override
        public final TypeParameterSupertypes getSupertypeLoopChecker() {
            return TypeParameterSupertypes.Empty.INSTANCE;
        }

        @Override
        public final String toString() {
            return FunctionClassDescriptor.this.toString();
        }

        @Override
        public final ClassDescriptor getClassDescriptor() {
            return FunctionClassDescriptor.this;
        }
    }

    static {
        FUNCTION_CLASS_ID = new ClassId(BuiltinPackages.KOTLIN, IdentifierName.identifier("Function"));
        K_FUNCTION_CLASS_ID = new ClassId(BuiltinPackages.KOTLIN_REFLECT, IdentifierName.identifier("KFunction"));
    }

    /**
     * The type constructor is created before declaredParameters is set and reads that field only
     * when asked, so nothing may query its parameters during construction.
     */
    public FunctionClassDescriptor(StorageManager storageManager, PackageFragment containingDeclaration, FunctionKind functionKind, int arity) {
        super(storageManager, functionKind.numberedClassName(arity));
        this.storageManager = storageManager;
        this.containingDeclaration = containingDeclaration;
        this.functionKind = functionKind;
        this.arity = arity;
        this.typeConstructor = new TypeConstructor();
        this.memberScope = new FunctionClassScope(storageManager, this);
        ArrayList<TypeParameterDescriptor> params = new ArrayList<>();
        // IntSpan(1, arity) is inclusive, so arity 2 gives P1 and P2, and arity 0 gives none,
        // leaving only R, which always comes last.
        Iterable<Integer> iterable = new IntSpan(1, arity);
        Collection<Unit> results = new ArrayList<>(CollectionUtils.collectionSizeOrDefault(iterable, 10));
        Iterator<Integer> it = iterable.iterator();
        while (it.hasNext()) {
            int num = ((IntSpanIterator) it).nextInt();
            addTypeParameter(params, this, Variance.IN_VARIANCE, "P" + num);
            results.add(Unit.INSTANCE);
        }
        addTypeParameter(params, this, Variance.OUT_VARIANCE, "R");
        this.declaredParameters = ListJoiner.toList(params);
    }

    /**
     * Each parameter's index is the list size before insertion, so for arity 2, P1 is 0, P2 is 1
     * and R is 2.
     */
    public static final void addTypeParameter(ArrayList<TypeParameterDescriptor> arrayList, FunctionClassDescriptor functionClassDescriptor, Variance variance, String str) {
        arrayList.add(TypeParameterFactory.createWithDefaultBound(functionClassDescriptor, variance, IdentifierName.identifier(str), arrayList.size(), functionClassDescriptor.storageManager));
    }

    @Override
    public final DeclarationDescriptor getContainingDeclaration() {
        return this.containingDeclaration;
    }

    @Override
    public final ConstructorDescriptor getContainingClass() {
        return null;
    }

    @Override
    public final ClassKind getKind() {
        return ClassKind.INTERFACE;
    }

    @Override
    public final SourceElement getSource() {
        return SourceElement.NO_SOURCE;
    }

    @Override
    public final boolean isCompanionObject() {
        return false;
    }

    @Override
    public final boolean isData() {
        return false;
    }

    @Override
    public final ValueClassRepresentation<SimpleTypeValue> getValueClassRepresentation() {
        return null;
    }

    @Override
    public final boolean isInline() {
        return false;
    }

    @Override
    public final Collection getSealedSubclasses() {
        return EmptyListValue.INSTANCE;
    }

    @Override
    public final boolean isValue() {
        return false;
    }

    @Override
    public final ClassDescriptor getCompanionObjectDescriptor() {
        return null;
    }

    @Override
    public final Annotations getAnnotations() {
        return Annotations.Companion.EMPTY;
    }

    @Override
    public final DescriptorVisibility getVisibility() {
        return DescriptorVisibilities.PUBLIC;
    }

    @Override
    public final boolean isExternal() {
        return false;
    }

    @Override
    public final boolean isFun() {
        return false;
    }

    @Override
    public final ClassTypeConstructor getTypeConstructor() {
        return this.typeConstructor;
    }

    @Override
    public final boolean isExpect() {
        return false;
    }

    @Override
    public final boolean isActual() {
        return false;
    }

    @Override
    public final Modality getModality() {
        return Modality.ABSTRACT;
    }

    @Override
    public final boolean isInner() {
        return false;
    }

    @Override
    public final List<TypeParameterDescriptor> getDeclaredTypeParameters() {
        return this.declaredParameters;
    }

    @Override
    public final MemberScope getUnsubstitutedMemberScope(KotlinTypeRefiner kotlinTypeRefiner) {
        return this.memberScope;
    }

    @Override
    public final MemberScope getStaticScope() {
        return MemberScope.Empty.INSTANCE;
    }

    @Override
    public final Collection getContextReceivers() {
        return EmptyListValue.INSTANCE;
    }

    /**
     * Prints the numbered class name passed to the superclass; the type constructor prints the
     * same string.
     */
    @Override
    public final String toString() {
        return getName().asString();
    }
}
