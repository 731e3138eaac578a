/*
 * Offers a fixed list of two synthetic functions for an owner class. The list comes from a lazy
 * value created from the storage. Name lookups filter it, descriptor queries return it whole, and
 * no classifiers are offered.
 */
package max;

import java.util.Collection;
import java.util.List;

public final class FunctionScope extends ScopeBase {
    public static final PropertyHandle<Object>[] PROPERTIES = {ReflectionHelper.register(new PropertyHandleImpl(ReflectionHelper.classOf(FunctionScope.class), "functions", "getFunctions()Ljava/util/List;"))};
    public final OwnerClass owner;
    public final LazyValue functions;

    public FunctionScope(LazyStorage storage, OwnerClass owner) {
        this.owner = owner;
        owner.getKind();
        final class ContributedFunctions extends LambdaBase implements ValueSupplier {
            @Override
            public final Object invoke() {
                // Creates the primary and then the secondary function for the owner; callers see
                // them in this order.
                return Helpers.listOf(new FunctionSymbol[]{SyntheticFunctions.primaryFunction(FunctionScope.this.owner), SyntheticFunctions.secondaryFunction(FunctionScope.this.owner)});
            }

            public ContributedFunctions() {
                super(0);
            }
        }
        this.functions = storage.createLazyValue(new ContributedFunctions());
    }

    @Override
    public final Collection getFunctions(SymbolName name, LookupSite site) {
        ValueSupplier functions = this.functions;
        PropertyHandle<Object> property = PROPERTIES[0];
        Iterable list = (List) functions.invoke();
        CompactList matches = new CompactList<>();
        // Keeps each function whose name equals the requested one. The lookup site is not
        // consulted, and an unmatched name yields an empty list.
        for (Object obj : list) {
            if (ObjectEquality.areEqual(((FunctionSymbol) obj).getName(), name)) {
                matches.add(obj);
            }
        }
        return matches;
    }

    @Override
    public final Collection getDescriptors(KindFilter kindFilter, Callback1 nameFilter) {
        ValueSupplier functions = this.functions;
        PropertyHandle<Object> property = PROPERTIES[0];
        // Ignores both filters and returns the full list.
        return (List) functions.invoke();
    }

    @Override
    public final ClassifierSymbol getClassifier(SymbolName name, LookupSite site) {
        return null;
    }
}
