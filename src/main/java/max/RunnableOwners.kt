package max

import android.content.Context
import android.media.MediaPlayer
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.view.View
import android.view.WindowManager
import java.util.concurrent.Executor
import kotlinx.coroutines.CoroutineScope

// The owners of SwitchRunnable's app runnables: each posts the runnable with its index where the work is deferred.

/** Work deferred to a handler: it runs once when the handler gets to it. */
class PendingWork(private val block: () -> Unit) {
  var done = false
    private set

  fun post(handler: Handler) = handler.post(SwitchRunnable(this, 1))

  companion object {
    @JvmStatic
    fun execute(work: PendingWork) {
      if (work.done) return
      work.done = true
      work.block()
    }
  }
}

/** Shows a view as active; [activateFor] activates it for a while. */
class ToggleController(private val view: View) {
  var active = false
    private set

  fun setActive(active: Boolean) {
    this.active = active
    view.isActivated = active
  }

  fun activateFor(durationMs: Long) {
    setActive(true)
    view.postDelayed(SwitchRunnable(this, 2), durationMs)
  }
}

/** Tells its listener a source's current value, on the handler it is posted to. */
class ValueBroadcaster(private val source: () -> Any?, @JvmField val listener: Listener) {
  fun interface Listener {
    fun onValue(value: Any?)
  }

  fun currentValue() = source()

  fun broadcast(handler: Handler) = handler.post(SwitchRunnable(this, 4))
}

/** A callback run on a handler's next turn. */
class DeferredCallback(@JvmField val callback: () -> Unit) {
  fun post(handler: Handler) = handler.post(SwitchRunnable(this, 5))
}

/** A callback run on a handler after a delay. */
class DelayedCallback(@JvmField val callback: () -> Unit, private val delayMs: Long) {
  fun schedule(handler: Handler) = handler.postDelayed(SwitchRunnable(this, 6), delayMs)
}

/** Runs [update] now and then every [periodMs] until stopped. */
class UpdateTask(private val handler: Handler, private val periodMs: Long, private val update: () -> Unit) {
  private val runnable = SwitchRunnable(this, 8)

  fun start() = handler.post(runnable)

  fun stop() = handler.removeCallbacks(runnable)

  fun refresh() {
    update()
    handler.postDelayed(runnable, periodMs)
  }
}

/** Reloads a list; [refreshLater] forces a reload on the view's next turn. */
class ListRefresher(private val load: (Boolean) -> Unit) {
  fun refresh(force: Boolean) = load(force)

  fun refreshLater(view: View) = view.post(SwitchRunnable(this, 15))
}

/** A task queued on an executor; it runs its block once. */
class QueuedTask(private val block: () -> Unit) {
  fun enqueue(executor: Executor) = executor.execute(SwitchRunnable(this, 21))

  companion object {
    @JvmStatic
    fun process(task: QueuedTask) = task.block()
  }
}

/** Gives up on an operation that took longer than [timeoutMs]: [onTimeout] runs unless [stop] came first. */
class LongstopMonitor(private val handler: Handler, private val timeoutMs: Long, private val onTimeout: () -> Unit) {
  @JvmField
  var longstopTimer: Runnable? = null

  fun start() {
    stop()
    longstopTimer = SwitchRunnable(this, 20).also { handler.postDelayed(it, timeoutMs) }
  }

  fun stop() {
    longstopTimer?.let { handler.removeCallbacks(it) }
    longstopTimer = null
  }

  fun onLongstopTimeout() = onTimeout()

  companion object {
    @JvmField
    val LOG = Logger(LongstopMonitor::class.java)
  }
}

/** Puts the focus (and the keyboard) in a search field once it is laid out. */
class SearchFocusTask(@JvmField val view: View) {
  fun post() = view.post(SwitchRunnable(this, 23))
}

/** An overlay whose content collapses a while after it is shown. */
class CollapsibleOverlay(private val content: View) {
  fun getContent() = content

  fun collapseAfter(delayMs: Long) = content.postDelayed(SwitchRunnable(this, 26), delayMs)

  companion object {
    @JvmField
    val LOG = Logger(CollapsibleOverlay::class.java)
  }
}

/** The window type an overlay is added with: an application overlay from Android O on. */
class WindowTypeProvider {
  @Suppress("DEPRECATION")
  fun getType() = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
  else WindowManager.LayoutParams.TYPE_PHONE
}

/** A full-screen view shown over other apps, added to the window manager on the view's next turn. */
class OverlayWindow(private val context: Context, private val view: View, @JvmField val gravity: Int) {
  @JvmField
  val windowTypeProvider: Lazy<WindowTypeProvider> = lazy { WindowTypeProvider() }

  fun getWindowManager() = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager

  fun getView() = view

  fun show(handler: Handler) = handler.post(SwitchRunnable(this, 18))

  companion object {
    @JvmField
    val LOG = Logger(OverlayWindow::class.java)
  }
}

/** Plays a recording; when playback fails it cleans up and tells its listener. */
class PlaybackSession(context: Context, uri: Uri, @JvmField val listener: Listener?) {
  fun interface Listener {
    fun onPlaybackFailed()
  }

  var player: MediaPlayer? = MediaPlayer()
    private set

  init {
    player!!.setOnErrorListener { _, _, _ -> Handler(context.mainLooper).post(SwitchRunnable(this, 29)); true }
    player!!.setDataSource(context, uri)
    player!!.prepareAsync()
  }

  fun cleanUp() {
    player?.release()
    player = null
  }

  companion object {
    @JvmField
    val LOG = Logger(PlaybackSession::class.java)
  }
}

/**
 * Uploads analytics events in batches to [endpoint]: a batch goes when it is full, when more than one is waiting
 * or when it is older than [maxBatchAgeMs]; otherwise a send is scheduled. A blank endpoint drops the events.
 */
class EventUploader(
  private val endpoint: String,
  private val maxBatchSize: Int,
  private val maxBatchAgeMs: Long,
  @JvmField val scope: CoroutineScope,
  @JvmField val handler: Handler?,
  private val sender: suspend (String, String) -> Unit,
) {
  @JvmField
  val batches: MutableList<MutableList<String>> = mutableListOf(mutableListOf())

  @JvmField
  var lastSendTime = System.currentTimeMillis()

  lateinit var log: Logger

  @JvmField
  val sendRunnable: Runnable = SwitchRunnable(this, 17)

  init {
    log = Logger(EventUploader::class.java)
  }

  fun getEndpoint() = endpoint

  fun getMaxBatchSize() = maxBatchSize

  fun getMaxBatchAgeMs() = maxBatchAgeMs

  @Synchronized
  fun getPendingCount() = batches.sumOf { it.size }

  fun add(event: String) {
    synchronized(this) {
      batches.last().add(event)
      if (batches.last().size >= maxBatchSize) startNewBatch()
    }
    handler?.post(sendRunnable) ?: sendRunnable.run()
  }

  @Synchronized
  fun discardAll() {
    batches.clear()
    batches.add(mutableListOf())
  }

  @Synchronized
  fun startNewBatch() {
    batches.add(mutableListOf())
  }

  /** The oldest waiting batch as (endpoint, JSON array of its events), taken off the queue; null when none waits. */
  @Synchronized
  fun nextRequest(): Pair<String, String>? {
    val batch = batches.firstOrNull { it.isNotEmpty() } ?: return null
    batches.remove(batch)
    if (batches.isEmpty()) batches.add(mutableListOf())
    return Pair(endpoint, batch.joinToString(",", "[", "]"))
  }

  fun scheduleSend() {
    handler?.postDelayed(sendRunnable, maxBatchAgeMs)
  }

  suspend fun send(request: Pair<String, *>) {
    sender(request.first, request.second as String)
    lastSendTime = System.currentTimeMillis()
  }
}

/** The coroutine that sends one of [session]'s requests. */
class SendRequestBlock(private val session: EventUploader, private val request: Pair<String, *>?, @Suppress("UNUSED_PARAMETER") completion: Any?) :
  (CoroutineScope, kotlin.coroutines.Continuation<Unit>) -> Any? {
  override fun invoke(scope: CoroutineScope, continuation: kotlin.coroutines.Continuation<Unit>): Any? {
    val block: suspend () -> Unit = { session.send(request!!) }
    @Suppress("UNCHECKED_CAST")
    return (block as (kotlin.coroutines.Continuation<Unit>) -> Any?)(continuation)
  }
}
