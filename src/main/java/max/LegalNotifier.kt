package max

/** Reports an event about the legal documents (EULA, terms). */
interface LegalNotifier {
  fun report(event: String, properties: AnalyticsProperties? = null, immediate: Boolean = false)
}
