/*
 * A scope on which every query fails: the name sets and all lookups throw IllegalStateException,
 * most with the debugMessage and, when a name is asked for, that name appended. Only toString
 * returns normally.
 */
package max;

import java.util.Arrays;
import java.util.Collection;
import java.util.Set;

public final class ThrowingScope extends ErrorScopeBase {

    @Override
    public final Set<SymbolName> getFunctionNames() {
        throw new IllegalStateException();
    }

    @Override
    public final Set<SymbolName> getVariableNames() {
        throw new IllegalStateException();
    }

    @Override
    public final Set<SymbolName> getClassifierNames() {
        throw new IllegalStateException();
    }

    @Override
    public final Collection getContributedFunctions(SymbolName name, LookupSite site) {
        // lookupFunctions always throws here, so callers get its IllegalStateException naming the
        // function.
        lookupFunctions(name);
        throw null;
    }

    @Override
    public final Collection<ScopeMember> getContributedDescriptors(DescriptorFilter filter, Callback1<? super SymbolName, Boolean> nameFilter) {
        throw new IllegalStateException(debugMessage);
    }

    @Override
    public final Collection getContributedVariables(SymbolName name, LookupSite site) {
        // Likewise, lookupVariables throws first, with the variable's name.
        lookupVariables(name);
        throw null;
    }

    @Override
    public final ScopeClassifier getContributedClassifier(SymbolName name, LookupSite site) {
        throw new IllegalStateException(debugMessage + ", required name: " + name);
    }

    @Override
    public final Set lookupFunctions(SymbolName name) {
        throw new IllegalStateException(debugMessage + ", required name: " + name);
    }

    @Override
    public final Set lookupVariables(SymbolName name) {
        throw new IllegalStateException(debugMessage + ", required name: " + name);
    }

    @Override
    public final String toString() {
        return TextBuilders.appendAndBuild(ImageSizeUtils.builderOf("ThrowingScope{"), debugMessage, '}');
    }

    public ThrowingScope(int kind, String... strArr) {
        // The arguments are copied into a fresh array before going to the base class, so later
        // changes to the caller's array do not reach it.
        super(kind, Arrays.copyOf(strArr, strArr.length));
    }
}
