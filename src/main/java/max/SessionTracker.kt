package max

import java.util.concurrent.ConcurrentHashMap
import org.koin.core.component.KoinComponent

/** Counts of live things by name, each read from its source when asked. */
object InstanceCounts {
  fun interface Source {
    fun getInstanceCount(): Int
  }

  private val sources = ConcurrentHashMap<String, Source>()

  fun register(name: String, source: Source) {
    sources[name] = source
  }

  fun countOf(name: String) = sources[name]?.getInstanceCount() ?: 0
}

/** Tracks the active session and its entries; its entry count is registered as [NAME] (ViewEventAdapter 0). */
class SessionTracker : KoinComponent {
  interface State

  object Idle : State

  class Active(@JvmField val entries: MutableList<String>) : State

  @JvmField
  @Volatile
  var state: State = Idle

  init {
    InstanceCounts.register(NAME, ViewEventAdapter(this, 0))
  }

  fun start() {
    state = Active(mutableListOf())
  }

  fun add(entry: String) {
    (state as? Active)?.entries?.let { synchronized(it) { it.add(entry) } }
  }

  fun end() {
    state = Idle
  }

  companion object {
    const val NAME = "session entries"
  }
}
