/*
 * Stateless static helpers for a compiler-style type model. They enable reflective access to the
 * Java members behind callables, read types from protobuf messages either inline or through a
 * type-table index, and walk type parameters and inline classes to a representative type. They
 * also resolve classes through module and class scopes, and provide small range, map and capacity
 * utilities. The only shared pieces are the INSTANCE field and the TypeSystemUtils and
 * TypeSystemContext singletons used by the type walk, and the two listener callbacks do nothing.
 */
package max;

import android.view.View;

import java.lang.reflect.AccessibleObject;
import java.lang.reflect.Constructor;
import java.lang.reflect.Member;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Set;

public class CallableUtils implements ViewActionListener {
    public static CallableUtils INSTANCE;

    @Override
    public void onAction() {
    }

    @Override
    public void onViewAction(View view) {
    }

    /**
     * Calls setAccessible(true) on each Java field, method or constructor that backs the callable,
     * skipping any that resolve to null. The ExtensionCallable branch also treats the callable as
     * a MemberCallable and adds the setter, so testing MemberCallable first would route an
     * ExtensionCallable there and leave its setter closed. Bound variants reach the field through
     * getProperty(). Any other type throws UnsupportedOperationException naming the callable and
     * its class.
     */
    public static final void makeAccessible(CallableMember callable) {
        if (callable instanceof ExtensionCallable) {
            AccessibleObject accessibleObject = CoroutineUtils.getJavaField((MemberCallable) callable);
            if (accessibleObject != null) {
                accessibleObject.setAccessible(true);
            }
            AccessibleObject accessibleObject2 = CoroutineUtils.getJavaMember(((MemberCallable) callable).getGetter());
            if (accessibleObject2 != null) {
                accessibleObject2.setAccessible(true);
            }
            AccessibleObject accessibleObject3 = CoroutineUtils.getJavaMember(((ExtensionCallable) callable).getSetter());
            if (accessibleObject3 != null) {
                accessibleObject3.setAccessible(true);
            }
        } else if (callable instanceof MemberCallable) {
            AccessibleObject accessibleObject4 = CoroutineUtils.getJavaField((MemberCallable) callable);
            if (accessibleObject4 != null) {
                accessibleObject4.setAccessible(true);
            }
            AccessibleObject accessibleObject5 = CoroutineUtils.getJavaMember(((MemberCallable) callable).getGetter());
            if (accessibleObject5 != null) {
                accessibleObject5.setAccessible(true);
            }
        } else if (callable instanceof MemberCallable.Bound) {
            AccessibleObject accessibleObject6 = CoroutineUtils.getJavaField(((MemberCallable.Bound) callable).getProperty());
            if (accessibleObject6 != null) {
                accessibleObject6.setAccessible(true);
            }
            AccessibleObject accessibleObject7 = CoroutineUtils.getJavaMember((CallableDescriptor) callable);
            if (accessibleObject7 != null) {
                accessibleObject7.setAccessible(true);
            }
        } else if (callable instanceof ExtensionCallable.Bound) {
            AccessibleObject accessibleObject8 = CoroutineUtils.getJavaField(((ExtensionCallable.Bound) callable).getProperty());
            if (accessibleObject8 != null) {
                accessibleObject8.setAccessible(true);
            }
            AccessibleObject accessibleObject9 = CoroutineUtils.getJavaMember((CallableDescriptor) callable);
            if (accessibleObject9 != null) {
                accessibleObject9.setAccessible(true);
            }
        } else if (callable instanceof CallableDescriptor) {
            CallableDescriptor descriptor = (CallableDescriptor) callable;
            AccessibleObject accessibleObject10 = CoroutineUtils.getJavaMember(descriptor);
            if (accessibleObject10 != null) {
                accessibleObject10.setAccessible(true);
            }
            // The getter is taken from the callable's Java info and opened only when its member is
            // an AccessibleObject; missing info or getter leaves nothing to open.
            JavaMemberInfo javaInfo = DescriptorUtils.getJavaInfo(callable);
            MemberWrapper getter;
            Member member;
            if (javaInfo != null && (getter = javaInfo.getGetter()) != null) {
                member = getter.getMember();
            } else {
                member = null;
            }
            AccessibleObject accessibleObject11 = member instanceof AccessibleObject ? (AccessibleObject) member : null;
            if (accessibleObject11 != null) {
                accessibleObject11.setAccessible(true);
            }
            // A second lookup picks out the constructor, opened only when its member really is a
            // Constructor.
            JavaMemberInfo javaInfo2 = DescriptorUtils.getJavaInfo(descriptor);
            MemberWrapper constructorWrapper;
            Member constructorMember;
            if (javaInfo2 != null && (constructorWrapper = javaInfo2.getConstructor()) != null) {
                constructorMember = constructorWrapper.getMember();
            } else {
                constructorMember = null;
            }
            AccessibleObject constructor = constructorMember instanceof Constructor ? (Constructor) constructorMember : null;
            if (constructor != null) {
                constructor.setAccessible(true);
            }
        } else {
            throw new UnsupportedOperationException("Unknown callable: " + callable + " (" + callable.getClass() + ')');
        }
    }

    /**
     * Keeps first and last and swaps in a new step whose sign follows the original direction,
     * where a step of 0 or below counts as descending. For example 10 downTo 1 with step -1, given
     * step 3, becomes first 10, last 1, step -3. last is not realigned to the new step, and a step
     * of 0 or less throws IllegalArgumentException.
     */
    public static final IntStepRange withStep(IntStepRange progression, int step) {
        boolean reversed = false;
        if (!(step > 0)) {
            throw new IllegalArgumentException(("Step must be positive, was: " + step + '.').toString());
        }
        int first = progression.first;
        int last = progression.last;
        if (progression.step <= 0) {
            reversed = true;
        }
        int newStep = reversed ? -step : step;
        return new IntStepRange(first, last, newStep);
    }

    /**
     * Returns the inline type when present; otherwise bit 8 of flags marks typeId as an index into
     * typeTable. With flags 9 the bit is set and the table entry is returned; with flags 1 neither
     * source exists and IllegalStateException is thrown.
     */
    public static final TypeProto valueParameterType(ValueParameterProto parameter, TypeTable typeTable) {
        boolean hasTypeId = false;
        if (parameter.hasType()) {
            return parameter.type;
        }
        if ((parameter.flags & 8) == 8) {
            hasTypeId = true;
        }
        if (!hasTypeId) {
            throw new IllegalStateException("No type in ProtoBuf.ValueParameter".toString());
        }
        return typeTable.get(parameter.typeId);
    }

    /**
     * Turns the half-open range [start, end) into the closed IntSpan start..end-1, so
     * intRangeOf(2, 5) covers 2 to 4. With end at Integer.MIN_VALUE, end - 1 would wrap to
     * Integer.MAX_VALUE, so that case returns IntSpan.EMPTY.
     */
    public static final IntSpan intRangeOf(int start, int end) {
        if (end <= Integer.MIN_VALUE) {
            IntSpan.Companion companion = IntSpan.COMPANION;
            return IntSpan.EMPTY;
        }
        return new IntSpan(start, end - 1);
    }

    /**
     * The map must be a BuildableMap or the cast throws ClassCastException; checkIsMutable runs
     * before the read-only flag is set, and the same instance is returned.
     */
    public static final Map makeReadOnly(Map map) {
        BuildableMap builder = (BuildableMap) map;
        builder.checkIsMutable();
        builder.isReadOnly = true;
        return builder;
    }

    /**
     * Writes each byte of bytes[from, to) as two lowercase hex digits plus a space, so {0x0A, -1}
     * gives "0a ff " with a trailing space. Negative bytes print unsigned, and from >= to gives an
     * empty string.
     */
    public static String toHexString(byte[] bytes, int from, int to) {
        StringBuilder result = new StringBuilder();
        for (int i = from; i < to; i++) {
            result.append(String.format("%02x ", Byte.valueOf(bytes[i])));
        }
        return result.toString();
    }

    /**
     * Recursively resolves a type: a type parameter is followed to its upper bound, an inline
     * class to its underlying type, and any other type is returned unchanged. set collects each
     * visited type constructor, and meeting one again returns null, which ends cycles such as T
     * bounded by T. A null from any deeper call propagates up.
     */
    public static final TypeMarker findOverriddenDescriptor(TypeMarker type, HashSet set) {
        TypeSystemContext typeSystem = TypeSystemContext.INSTANCE;
        TypeConstructorMarker descriptorId = typeSystem.constructorOf(type);
        if (!set.add(descriptorId)) {
            return null;
        }
        TypeParameterMarker typeParameter = TypeSystemUtils.INSTANCE.typeParameterOf(descriptorId);
        if (typeParameter != null) {
            TypeMarker currentParent = TypeSystemUtils.INSTANCE.upperBoundOf(typeParameter);
            TypeMarker nextParentDescriptor = findOverriddenDescriptor(currentParent, set);
            if (nextParentDescriptor == null) {
                return null;
            }
            // Nullability of the original type is carried over. If type is nullable, its bound is
            // an inline class or primitive and the resolved type is primitive, the bound itself is
            // made nullable. Otherwise a type marked nullable makes a non-nullable result
            // nullable.
            boolean abstractInterfaceOverride = TypeSystemUtils.INSTANCE.isInlineClass(typeSystem.constructorOf(currentParent))
                    || ((currentParent instanceof BasicTypeMarker) && TypeSystemUtils.INSTANCE.isPrimitive((BasicTypeMarker) currentParent));
            if ((nextParentDescriptor instanceof BasicTypeMarker) && TypeSystemUtils.INSTANCE.isPrimitive((BasicTypeMarker) nextParentDescriptor)
                    && TypeSystemUtils.INSTANCE.isNullable(type) && abstractInterfaceOverride) {
                return typeSystem.makeNullable(currentParent);
            } else if (!TypeSystemUtils.INSTANCE.isNullable(nextParentDescriptor) && typeSystem.isMarkedNullable(type)) {
                return typeSystem.makeNullable(nextParentDescriptor);
            } else {
                return nextParentDescriptor;
            }
        } else if (!TypeSystemUtils.INSTANCE.isInlineClass(descriptorId)) {
            return type;
        } else {
            // For an inline class, a missing underlying type gives null. A non-nullable inline
            // type resolves to its underlying result. A nullable one keeps the inline type itself
            // when that result is already nullable or primitive, and otherwise returns the result
            // made nullable.
            TypeMarker currentParent3 = TypeSystemUtils.INSTANCE.underlyingTypeOf(type);
            if (currentParent3 == null) {
                return null;
            }
            TypeMarker nextParentDescriptor2 = findOverriddenDescriptor(currentParent3, set);
            if (nextParentDescriptor2 == null) {
                return null;
            }
            if (!TypeSystemUtils.INSTANCE.isNullable(type)) {
                return nextParentDescriptor2;
            }
            if (TypeSystemUtils.INSTANCE.isNullable(nextParentDescriptor2) || ((nextParentDescriptor2 instanceof BasicTypeMarker) && TypeSystemUtils.INSTANCE.isPrimitive((BasicTypeMarker) nextParentDescriptor2))) {
                return type;
            }
            return typeSystem.makeNullable(nextParentDescriptor2);
        }
    }

    /**
     * toIndex equal to size passes; only larger values throw, with both numbers in the message,
     * and negatives are not checked here.
     */
    public static final void checkToIndex(int toIndex, int size) {
        if (toIndex > size) {
            throw new IndexOutOfBoundsException(MessageFormatter.join("toIndex (", toIndex, ") is greater than size (", size, ")."));
        }
    }

    /**
     * Pairs the parameters by position: the type constructor of the i-th target parameter maps to
     * a projection of the i-th source parameter's default type. For target <A, B> and source <X,
     * Y> the map is {A -> X, B -> Y}.
     */
    public static final TypeSubstitution buildSubstitution(ClassDescriptor target, ClassDescriptor source) {
        target.getDeclaredTypeParameters().size();
        source.getDeclaredTypeParameters().size();
        Iterable targetParameters = target.getDeclaredTypeParameters();
        ArrayList constructors = new ArrayList<>(CollectionUtils.collectionSizeOrDefault(targetParameters, 10));
        for (TypeParameterDescriptor parameter : (Iterable<TypeParameterDescriptor>) targetParameters) {
            constructors.add(parameter.getTypeConstructor());
        }
        Iterable sourceParameters = source.getDeclaredTypeParameters();
        ArrayList projections = new ArrayList<>(CollectionUtils.collectionSizeOrDefault(sourceParameters, 10));
        for (TypeParameterDescriptor parameter : (Iterable<TypeParameterDescriptor>) sourceParameters) {
            SimpleTypeValue defaultType = parameter.getDefaultType();
            projections.add(new TypeProjection(defaultType));
        }
        Map map = MapUtils.toMap(ListJoiner.zip(constructors, projections));
        return new MapTypeSubstitution(map, false);
    }

    /**
     * A single scope returning null makes the whole result null, so callers must tell null apart
     * from an empty set; an empty iterable gives an empty set.
     */
    public static final Set unionOfSets(Iterable iterable) {
        Set result = new HashSet<>();
        for (MemberScope memberScope : (Iterable<MemberScope>) iterable) {
            Set<IdentifierName> names = memberScope.getClassifierNames();
            if (names == null) {
                return null;
            }
            CollectionAdders.addAll(result, names);
        }
        return result;
    }

    /**
     * Returns the declaration enclosing this one whose container is a package fragment, if it is a
     * classifier. For a method of Inner nested in Outer in package p, the call recurses from the
     * method to Inner and returns Outer. A package fragment, a declaration without a container, or
     * a non-classifier top-level container gives null.
     */
    public static final ClassifierDescriptor findNearestClass(DeclarationDescriptor declaration) {
        DeclarationDescriptor containingDeclaration = declaration.getContainingDeclaration();
        if (containingDeclaration != null && !(declaration instanceof PackageFragment)) {
            if (!(containingDeclaration.getContainingDeclaration() instanceof PackageFragment)) {
                return findNearestClass(containingDeclaration);
            }
            if (containingDeclaration instanceof ClassifierDescriptor) {
                return (ClassifierDescriptor) containingDeclaration;
            }
            return null;
        }
        return null;
    }

    public static final boolean isValueClass(KotlinTypeValue type) {
        UnwrappedTypeValue descriptor = type.unwrap();
        if (!(descriptor instanceof SpecialTypeValue)) {
            return (descriptor instanceof WrappedTypeValue) && (((WrappedTypeValue) descriptor).getOriginal() instanceof SpecialTypeValue);
        }
        return true;
    }

    public static final boolean hasNoValue(ValueHolder holder) {
        return holder.getValue() == null;
    }

    public static final boolean isSpecialClass(ClassDescriptor descriptor) {
        if (ClassChecks.isCandidate(descriptor)) {
            LinkedHashSet set = KnownClassIds.IDS;
            ClassId classId = ClassIds.classIdOf(descriptor);
            return ListJoiner.contains(set, classId != null ? classId.getFqName() : null);
        }
        return false;
    }

    public static final Map singletonMapOf(ValuePair pair) {
        return Collections.singletonMap(pair.first, pair.second);
    }

    /**
     * Uses the same inline-then-table lookup, with bit 512 of flags marking expandedTypeId, but
     * returns null instead of throwing when neither is present.
     */
    public static final TypeProto getExpandedType(TypeProto type, TypeTable typeTable) {
        boolean hasTypeId = false;
        if (type.hasExpandedType()) {
            return type.expandedType;
        }
        if ((type.flags & 512) == 512) {
            hasTypeId = true;
        }
        if (hasTypeId) {
            return typeTable.get(type.expandedTypeId);
        }
        return null;
    }

    public static final int firstOrThrow(IntSpan range) {
        RandomSource.Default defaultSource = RandomSource.DEFAULT;
        try {
            return CoroutineUtils.first(range);
        } catch (IllegalArgumentException e) {
            throw new NoSuchElementException(e.getMessage());
        }
    }

    /**
     * Returns the function's receiver type: inline first, then receiverTypeId looked up in
     * typeTable, else null.
     */
    public static final TypeProto getFunctionReturnType(FunctionProto function, TypeTable typeTable) {
        if (function.hasReceiverType()) {
            return function.receiverType;
        }
        if (function.hasReceiverTypeId()) {
            return typeTable.get(function.receiverTypeId);
        }
        return null;
    }

    public static final void checkCallerAccess(LookupTracker tracker, LookupLocation location, ClassDescriptor ownerClass, IdentifierName privateOwnerName) {
        if (tracker != LookupTracker.None.INSTANCE) {
            location.getLocation();
        }
    }

    public static final void checkPropertyAccess(LookupTracker tracker, LookupLocation location, PackageFragment packageFragment, IdentifierName name) {
        packageFragment.getFqName().asString();
        name.asString();
        if (tracker != LookupTracker.None.INSTANCE) {
            location.getLocation();
        }
    }

    public static final Annotations createLazyType(ResolutionContext context, AnnotationOwner computation) {
        return new LazyAnnotations(context, computation, false);
    }

    /**
     * Looks the short name up in the parent package's scope first. If that yields no class, it
     * resolves the parent name itself as a class and searches that class's inner scope. For
     * kotlin.Map.Entry, if package kotlin.Map holds no Entry, the recursion finds Map in package
     * kotlin and returns Entry from it. The root name returns null, which ends the recursion.
     */
    public static final ClassDescriptor findBuiltinClass(ModuleDescriptor module, QualifiedName fqName) {
        ClassifierDescriptor innerClassifier;
        LookupSource lookupSource = LookupSource.FROM_BUILTINS;
        boolean isRoot = fqName.isRoot();
        if (isRoot) {
            return null;
        }
        ClassifierDescriptor contributedClassifier = module.getPackage(fqName.parent()).getMemberScope().getContributedClassifier(fqName.shortName(), lookupSource);
        ClassDescriptor classDescriptor = contributedClassifier instanceof ClassDescriptor ? (ClassDescriptor) contributedClassifier : null;
        if (classDescriptor != null) {
            return classDescriptor;
        }
        ClassDescriptor outerClass = findBuiltinClass(module, fqName.parent());
        ClassMemberScope memberScope;
        if (outerClass != null && (memberScope = outerClass.getInnerScope()) != null) {
            innerClassifier = memberScope.getContributedClassifier(fqName.shortName(), lookupSource);
        } else {
            innerClassifier = null;
        }
        return innerClassifier instanceof ClassDescriptor ? (ClassDescriptor) innerClassifier : null;
    }

    /**
     * Inline returnType wins; otherwise bit 16 of flags marks returnTypeId as a table index, and
     * without either IllegalStateException is thrown. The property variant below follows the same
     * rule.
     */
    public static final TypeProto getFunctionReturnTypeOf(FunctionProto function, TypeTable typeTable) {
        if (function.hasReturnType()) {
            return function.returnType;
        }
        boolean hasTypeId = (function.flags & 16) == 16;
        if (!hasTypeId) {
            throw new IllegalStateException("No returnType in ProtoBuf.Function".toString());
        }
        return typeTable.get(function.returnTypeId);
    }

    public static final TypeProto getPropertyReturnType(PropertyProto property, TypeTable typeTable) {
        if (property.hasReturnType()) {
            return property.returnType;
        }
        boolean hasTypeId = (property.flags & 16) == 16;
        if (!hasTypeId) {
            throw new IllegalStateException("No returnType in ProtoBuf.Property".toString());
        }
        return typeTable.get(property.returnTypeId);
    }

    /**
     * In single mode, present is first if the set holds it, else second if held, else null. The
     * result is null when present equals first and result equals second, otherwise result if
     * non-null, else present. Otherwise result is removed from the set and the sole leftover is
     * returned, or null for zero or several: set {a, b} with result a gives b.
     */
    public static final Object pickCommonElement(Set set, Object first, Object second, Object result, boolean single) {
        if (single) {
            Object present = null;
            if (set.contains(first)) {
                present = first;
            } else if (set.contains(second)) {
                present = second;
            }
            return (ObjectUtils.areEqual(present, first) && ObjectUtils.areEqual(result, second)) ? null : result == null ? present : result;
        }
        Iterable candidates = result != null ? ListJoiner.toSet(SetOps.minus(set, result)) : set;
        return ListJoiner.singleOrNull(candidates);
    }

    /**
     * Copies whichever entry the iterator yields first, so the choice follows the map's iteration
     * order; an empty map throws NoSuchElementException.
     */
    public static final Map singletonFirstEntry(Map map) {
        Map.Entry entry = (Map.Entry) map.entrySet().iterator().next();
        return Collections.singletonMap(entry.getKey(), entry.getValue());
    }

    /**
     * The step is fixed at -1 whatever the arguments, so the range runs downward from start toward
     * end.
     */
    public static final IntStepRange intProgressionOf(int start, int end) {
        return new IntStepRange(start, end, -1);
    }

    /**
     * Negatives pass through and values below 3 get 1 added. Values below 1073741824 become
     * capacity / 0.75 + 1, truncated, and larger ones saturate at Integer.MAX_VALUE. So 2 gives 3
     * and 12 gives 17.
     */
    public static final int expandCapacity(int capacity) {
        return capacity < 0 ? capacity : capacity < 3 ? capacity + 1 : capacity < 1073741824 ? (int) ((capacity / 0.75f) + 1.0f) : Integer.MAX_VALUE;
    }
}
