package max

import org.koin.core.component.KoinComponent
import org.koin.core.component.KoinScopeComponent

suspend fun SimpleContactEntry.Companion.ContactMatchingNames(number: String): Any? {
    val koinComponent: KoinComponent = this
    // Resolved from the component's own scope when it is a KoinScopeComponent, otherwise through getKoin().
    val contactMatcher: IContactMatcher =
        (if (koinComponent is KoinScopeComponent) koinComponent.scope else koinComponent.getKoin().scopeRegistry.rootScope)
            .get(IContactMatcher::class, null, null)
    return contactMatcher.findMatchingNames(number)
}
