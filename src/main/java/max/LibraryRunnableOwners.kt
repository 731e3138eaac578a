package max

import android.content.Context
import android.graphics.SurfaceTexture
import android.opengl.GLSurfaceView
import android.os.Handler
import android.os.Looper
import android.view.Display
import android.view.Surface
import android.widget.AutoCompleteTextView
import androidx.core.provider.FontRequest
import androidx.core.provider.FontsContractCompat
import androidx.emoji2.text.EmojiCompat
import androidx.emoji2.text.FontRequestEmojiCompatConfig
import androidx.lifecycle.LiveData
import androidx.room.InvalidationTracker
import androidx.room.RoomDatabase
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.Timeline
import com.google.android.exoplayer2.analytics.AnalyticsListener
import com.google.android.exoplayer2.drm.DrmSession
import com.google.android.exoplayer2.drm.DrmSessionEventListener
import com.google.android.exoplayer2.util.Clock
import com.google.android.exoplayer2.util.ListenerSet
import com.google.android.exoplayer2.video.spherical.SphericalGLSurfaceView
import com.google.android.material.textfield.TextInputLayout
import java.util.concurrent.Callable
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.Executor
import java.util.concurrent.atomic.AtomicBoolean

// Library classes whose runnables and callbacks SwitchRunnable and ViewEventAdapter hold, written here with only the
// members those use because the library keeps them (or those members) private: each posts or registers the holder
// where the library does.

/**
 * emoji2's FontRequestEmojiCompatConfig.FontRequestMetadataLoader (private there): fetches the emoji font on
 * [executor] (SwitchRunnable 3) and builds the emoji metadata from it.
 */
class FontRequestMetadataLoader(
  context: Context,
  private val request: FontRequest,
  @JvmField val fontProviderHelper: FontRequestEmojiCompatConfig.FontProviderHelper,
  private val executor: Executor,
) : EmojiCompat.MetadataRepoLoader {
  @JvmField
  val context: Context = context.applicationContext

  @JvmField
  val lock = Any()

  @JvmField
  var callback: EmojiCompat.MetadataRepoLoaderCallback? = null

  override fun load(loaderCallback: EmojiCompat.MetadataRepoLoaderCallback) {
    synchronized(lock) { callback = loaderCallback }
    executor.execute(SwitchRunnable(this, 3))
  }

  /** The font the provider gives for the request; the request fails unless the provider found exactly one. */
  fun retrieveFontInfo(): FontsContractCompat.FontInfo {
    val result = fontProviderHelper.fetchFonts(context, request)
    if (result.statusCode != FontsContractCompat.FontFamilyResult.STATUS_OK) {
      throw RuntimeException("fetchFonts failed (" + result.statusCode + ")")
    }
    val fonts = result.fonts
    if (fonts == null || fonts.isEmpty()) throw RuntimeException("fetchFonts failed (empty result)")
    return fonts[0]
  }

  fun cleanUp() {
    synchronized(lock) { callback = null }
  }
}

/**
 * Room's RoomTrackingLiveData (package-private there): the result of [computeFunction] on [database], computed on
 * [executor] (SwitchRunnable 7) while observed and again whenever one of [tableNames] changes.
 */
class RoomTrackingLiveData<T>(
  @JvmField val database: RoomDatabase,
  private val executor: Executor,
  @JvmField val computeFunction: Callable<T>,
  tableNames: Array<String>,
) : LiveData<T>() {
  @JvmField
  val registeredObserver = AtomicBoolean(false)

  @JvmField
  val computing = AtomicBoolean(false)

  @JvmField
  val invalid = AtomicBoolean(true)

  private val refreshRunnable = SwitchRunnable(this, 7)

  @JvmField
  val observer: InvalidationTracker.Observer = object : InvalidationTracker.Observer(tableNames) {
    override fun onInvalidated(tables: Set<String>) {
      Handler(Looper.getMainLooper()).post {
        if (hasActiveObservers() && invalid.compareAndSet(false, true)) executor.execute(refreshRunnable)
      }
    }
  }

  override fun onActive() {
    executor.execute(refreshRunnable)
  }

  public override fun postValue(value: T) = super.postValue(value)
}

/**
 * ExoPlayer's DefaultAnalyticsCollector (its release step is private there): [release] tells the listeners the
 * player was released on the player's thread (SwitchRunnable 9), then lets them go.
 */
class AnalyticsCollector(private val clock: Clock, looper: Looper) {
  @JvmField
  val listeners = ListenerSet<AnalyticsListener>(looper, clock) { _, _ -> }

  private val handler = Handler(looper)

  fun addListener(listener: AnalyticsListener) = listeners.add(listener)

  fun generateCurrentPlayerMediaPeriodEventTime() =
    AnalyticsListener.EventTime(clock.elapsedRealtime(), Timeline.EMPTY, 0, null, 0, Timeline.EMPTY, 0, null, 0, 0)

  fun sendEvent(eventTime: AnalyticsListener.EventTime, eventFlag: Int, event: ListenerSet.Event<AnalyticsListener>) {
    listeners.sendEvent(eventFlag, event)
  }

  fun release() = handler.post(SwitchRunnable(this, 9))
}

/**
 * ExoPlayer's DefaultDrmSessionManager.PreacquiredSessionReference (private there): a DRM session acquired ahead of
 * playback, kept in [preacquiredSessionReferences]; [release] lets it go once, on the playback thread (SwitchRunnable 10).
 */
class PreacquiredSessionReference(
  @JvmField val eventDispatcher: DrmSessionEventListener.EventDispatcher?,
  @JvmField val session: DrmSession?,
  @JvmField val preacquiredSessionReferences: MutableSet<PreacquiredSessionReference>,
  private val handler: Handler,
) {
  @JvmField
  var isReleased = false

  init {
    preacquiredSessionReferences.add(this)
  }

  fun release() = handler.post(SwitchRunnable(this, 10))
}

/** ExoPlayer's ProgressiveMediaPeriod (package-private there): the member its prepare runnable calls (SwitchRunnable 11). */
interface PreparingPeriod {
  fun maybeFinishPrepare()
}

/** The player controls' hide and progress runnables (SwitchRunnable 12 and 13): the members they call. */
interface ControllerHider {
  fun hide()

  fun updateProgress()
}

/**
 * ExoPlayer's SphericalGLSurfaceView (its surface fields are private there): detached from its window, it tells its
 * listeners the video surface is gone and releases it on the main thread (SwitchRunnable 14).
 */
class SphericalSurfaceView(context: Context) : GLSurfaceView(context) {
  @JvmField
  val videoSurfaceListeners = CopyOnWriteArrayList<SphericalGLSurfaceView.VideoSurfaceListener>()

  @JvmField
  var surfaceTexture: SurfaceTexture? = null

  @JvmField
  var surface: Surface? = null

  /** The video is drawn on a new texture: listeners hear of its surface. */
  fun onSurfaceTextureAvailable(texture: SurfaceTexture) {
    surfaceTexture = texture
    surface = Surface(texture).also { s -> videoSurfaceListeners.forEach { it.onVideoSurfaceCreated(s) } }
  }

  override fun onDetachedFromWindow() {
    Handler(Looper.getMainLooper()).post(SwitchRunnable(this, 14))
    super.onDetachedFromWindow()
  }
}

/**
 * Material's DropdownMenuEndIconDelegate (package-private there): the dropdown field's end icon shows whether its popup
 * is open; a dismissed popup updates it on the field's next turn (SwitchRunnable 16).
 */
class DropdownMenuEndIconDelegate(private val layout: TextInputLayout, @JvmField val autoCompleteTextView: AutoCompleteTextView) {
  @JvmField
  var dropdownPopupDirty = false

  var isEndIconChecked = false
    private set

  init {
    autoCompleteTextView.setOnDismissListener { autoCompleteTextView.post(SwitchRunnable(this, 16)) }
  }

  fun setEndIconChecked(checked: Boolean) {
    isEndIconChecked = checked
    layout.setEndIconActivated(checked)
  }
}

/**
 * ExoPlayer's VideoFrameReleaseHelper (its vsync fields and DisplayHelper are private there): the default display's
 * vsync duration and offset, updated when the display changes (ViewEventAdapter 1).
 */
class VideoFrameReleaseHelper(context: Context) {
  @JvmField
  var vsyncDurationNs = C.TIME_UNSET

  @JvmField
  var vsyncOffsetNs = C.TIME_UNSET

  val displayWatcher = DisplayWatcher(context, ViewEventAdapter(this, 1))

  /** Tells its listener the default display now and whenever it changes. */
  class DisplayWatcher(context: Context, private val listener: Listener) : android.hardware.display.DisplayManager.DisplayListener {
    fun interface Listener {
      fun onDisplayChanged(display: Display?)
    }

    private val displayManager = context.getSystemService(Context.DISPLAY_SERVICE) as android.hardware.display.DisplayManager

    fun register() {
      displayManager.registerDisplayListener(this, Handler(Looper.getMainLooper()))
      listener.onDisplayChanged(displayManager.getDisplay(Display.DEFAULT_DISPLAY))
    }

    fun unregister() = displayManager.unregisterDisplayListener(this)

    override fun onDisplayChanged(displayId: Int) {
      if (displayId == Display.DEFAULT_DISPLAY) listener.onDisplayChanged(displayManager.getDisplay(displayId))
    }

    override fun onDisplayAdded(displayId: Int) {}

    override fun onDisplayRemoved(displayId: Int) {}
  }
}
