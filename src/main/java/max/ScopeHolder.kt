package max

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.Dispatchers

/** Where the screens' window work runs: the main thread. */
class ScopeHolder(@JvmField val context: CoroutineContext = Dispatchers.Main)
