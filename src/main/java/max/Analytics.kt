package max

import android.content.Context
import org.koin.core.context.GlobalContext

/** The name the meeting screens look the tracker up by. */
typealias AnalyticsTracker = Analytics

/**
 * The analytics tracker: every event the app reports is logged and kept, in order, in [events],
 * each with its properties.
 */
open class Analytics : LegalNotifier {
  class Event(val name: String, val properties: Map<String, String>)

  val events: MutableList<Event> = mutableListOf()

  @JvmOverloads
  open fun logEvent(name: String, properties: AnalyticsProperties? = null, screen: String? = null, immediate: Boolean = false) {
    val event = Event(name, properties?.toMap() ?: emptyMap())
    synchronized(events) { events.add(event) }
    LOG.log("Event '$name' ${event.properties}${if (screen != null) " on $screen" else ""}${if (immediate) " (immediate)" else ""}", 4)
  }

  fun logEventWithProperty(name: String, key: String, value: String) {
    logEvent(name, AnalyticsProperties().apply { put(key, value) })
  }

  /** An event with its category and action, and a label when there is one. */
  fun trackEvent(category: String, action: String, label: String? = null) {
    logEvent(category, AnalyticsProperties().apply { put(action, label ?: "") })
  }

  /** An event with its properties as a map. */
  fun track(name: String, properties: Map<String, String>) {
    logEvent(name, AnalyticsProperties().apply { properties.forEach { (key, value) -> put(key, value) } })
  }

  /** An event with no properties. */
  fun trackEvent(name: String) {
    logEvent(name)
  }

  /** An event with one yes/no property. */
  fun trackEvent(name: String, key: String, value: Boolean) {
    logEventWithProperty(name, key, value.toString())
  }

  fun trackEventWithProperty(name: String, key: String, value: String) {
    logEventWithProperty(name, key, value)
  }

  /** The user viewed the page numbered [view]. */
  fun trackView(view: Int) {
    logEventWithProperty("Viewed page", "Page", view.toString())
  }

  /** An event without properties. */
  fun track(name: String) = logEvent(name)

  /** The tracker itself, for callers that reach it through an analytics holder's `tracker`. */
  @JvmField
  val tracker: Analytics = this

  override fun report(event: String, properties: AnalyticsProperties?, immediate: Boolean) {
    logEvent(event, properties, null, immediate)
  }

  /** Records the page the user has come to. */
  fun register(page: ContactAddressType) {
    logEventWithProperty("Page viewed", "Page", page.analyticsName)
  }

  /** An event with two properties of any kind, as text. */
  fun trackWithProperties(name: String, key1: String, value1: Any?, key2: String, value2: Any?) {
    logEvent(name, AnalyticsProperties().apply { put(key1, value1.toString()); put(key2, value2.toString()) })
  }

  companion object {
    private val LOG = Logger(Analytics::class.java)

    /** An action and its outcome, on the app's tracker (for code that has a context but no tracker). */
    @JvmStatic
    fun logAction(context: Context, name: String, key: String, value: String) {
      GlobalContext.get().get<Analytics>().logEventWithProperty(name, key, value)
    }
  }
}
