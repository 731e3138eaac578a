package max

/**
 * Holds the scope of a class, created lazily by [scopeFactory] for the owner module.
 */
class ModuleScopeProvider<S : ScopeType> private constructor(
    private val classOwner: ScopeOwner,
    storageManager: StorageManager,
    private val scopeFactory: (ModuleDescriptor) -> S,
    private val ownerModule: ModuleDescriptor
) {
    /**
     * Created once, for ownerModule only.
     */
    private val scopeForOwnerModule by storageManager.createLazyValue<S> { scopeFactory(ownerModule) }

    /**
     * Every module descriptor gets the same owner-module scope.
     */
    fun getScope(moduleDescriptor: ModuleDescriptor): S {
        ownerModuleOf(classOwner)
        moduleDescriptor.ensureResolved()
        return scopeForOwnerModule
    }

    companion object Defaults
}
