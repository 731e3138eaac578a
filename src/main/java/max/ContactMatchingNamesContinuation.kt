package max

suspend fun SimpleContactEntry.Companion.ContactMatchingNames(number: String): Any? {
    val koinComponent: lp2 = this
    // Resolved from the component's own scope when it is a qp2, otherwise through getKoin().
    val contactMatcher: IContactMatcher =
        (if (koinComponent is qp2) koinComponent.scope else koinComponent.getKoin().a.d)
            .b(IContactMatcher::class, null, null)
    return contactMatcher.findMatchingNames(number)
}
