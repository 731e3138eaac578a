/*
 * Robolectric tests of runnables, posted callbacks and listener tasks, some of the app's own and
 * some built into library classes. Each test queues work either on a Handler for the main looper
 * or on an executor that runs work in the calling thread, then advances Robolectric's paused main
 * looper with idle, which runs whatever is due at the chosen virtual time. The assertions check
 * the order the work ran in and what it left behind on views, fragments, players, databases and
 * listeners.
 */
package max

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.SurfaceTexture
import android.graphics.Typeface
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.Surface
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ArrayAdapter
import android.widget.AutoCompleteTextView
import android.widget.EditText
import androidx.activity.ComponentActivity
import androidx.appcompat.view.ContextThemeWrapper
import androidx.core.provider.FontRequest
import androidx.core.provider.FontsContractCompat
import androidx.core.view.MenuHostHelper
import androidx.core.view.MenuProvider
import androidx.emoji2.text.EmojiCompat
import androidx.emoji2.text.FontRequestEmojiCompatConfig
import androidx.emoji2.text.MetadataRepo
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.room.DatabaseConfiguration
import androidx.room.InvalidationTracker
import androidx.room.RoomDatabase
import androidx.sqlite.db.SupportSQLiteOpenHelper
import com.cysadex.call.frontend.MakeCallActivity
import com.cysadex.pjsip.AudioDriver
import com.google.android.exoplayer2.analytics.AnalyticsListener
import com.google.android.exoplayer2.drm.DrmSession
import com.google.android.exoplayer2.drm.ErrorStateDrmSession
import com.google.android.exoplayer2.util.Clock
import com.google.android.exoplayer2.video.spherical.SphericalGLSurfaceView
import com.google.android.material.textfield.TextInputLayout
import java.time.Duration
import java.util.concurrent.Callable
import java.util.concurrent.Executor
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class SwitchRunnableTest {
  /**
   * A getter, so the application is read again on each use rather than once when the test class is
   * made.
   */
  private val app: Context get() = RuntimeEnvironment.getApplication()
  private val main = Handler(Looper.getMainLooper())
  /**
   * Runs each task at once in the calling thread, so anything given to it has finished before the
   * call returns and before any idle.
   */
  private val direct = Executor { it.run() }

  /**
   * Advances the main looper's clock by the given seconds and runs every task due by then; with 0
   * it runs only what is already due.
   */
  private fun idle(seconds: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))

  @Test
  fun appRunnablesDoTheirWorkOnceTheirTurnComes() {
    val screen = Robolectric.buildActivity(Activity::class.java).setup().get()
    val view = View(screen)
    val content = View(screen)
    screen.setContentView(android.widget.LinearLayout(screen).apply { addView(view); addView(content) })
    val done = mutableListOf<String>()
    val work = PendingWork { done.add("work") }
    // Posted twice, yet the result list has "work" only once.
    work.post(main); work.post(main)
    // The view is switched on for 1 000 ms: it is on after the first idle and off again after the
    // three-second one.
    ToggleController(view).activateFor(1_000)
    ValueBroadcaster({ 42 }) { done.add("value $it") }.broadcast(main)
    DeferredCallback { done.add("deferred") }.post(main)
    DelayedCallback({ done.add("delayed") }, 2_000).schedule(main)
    // It runs on the direct executor, so "queued" is recorded first, before anything on the main
    // looper.
    QueuedTask { done.add("queued") }.enqueue(direct)
    val longstop = LongstopMonitor(main, 3_000) { done.add("longstop") }
    longstop.start()
    val driver = AudioDriver()
    // Each submit posts a SwitchRunnable to the main looper, and the first one to run drains the
    // whole queue in order, so the second finds it empty.
    driver.submit { done.add("audio 1") }; driver.submit { done.add("audio 2") }
    idle()
    // Apart from "queued", the entries follow the order the main-looper tasks were posted in.
    assertEquals(listOf("queued", "work", "value 42", "deferred", "audio 1", "audio 2"), done)
    assertTrue(view.isActivated)
    idle(3)
    assertFalse(view.isActivated)
    // The delayed callback (2 s) and the longstop (3 s) run in time order once the clock has moved
    // three seconds.
    assertEquals(listOf("delayed", "longstop"), done.drop(6))
    // The monitor clears its timer once it has fired.
    assertNull(longstop.longstopTimer)

    var updates = 0
    val refreshes = mutableListOf<Boolean>()
    // Three runs within two seconds at a 1 000 ms period means one run at start and then one at
    // each second that passes.
    UpdateTask(main, 1_000) { updates++ }.start()
    ListRefresher { refreshes.add(it) }.refreshLater(view)
    // The collapse is due at 500 ms, well inside the two seconds idled below.
    CollapsibleOverlay(content).collapseAfter(500)
    idle(2)
    assertEquals(3, updates)
    assertEquals(listOf(true), refreshes)
    assertEquals(View.GONE, content.visibility)
  }

  @Test
  fun theUploaderDropsSendsOrWaitsForItsBatches() {
    val sent = mutableListOf<String>()
    fun uploader(endpoint: String, maxAgeMs: Long = 60_000) =
      EventUploader(endpoint, 2, maxAgeMs, CoroutineScope(Dispatchers.Unconfined), main) { url, body -> sent.add("$url $body") }
    // An endpoint that is only a space keeps nothing: the event added is dropped rather than left
    // pending.
    val dropped = uploader(" ")
    dropped.add("a")
    idle()
    assertEquals(0, dropped.getPendingCount())

    val events = uploader("https://events", 60_000)
    events.add("a")
    // One event is below the batch size of two, so nothing is sent yet.
    idle()
    assertEquals(emptyList<String>(), sent)
    events.add("b")
    idle()
    // The second event fills the batch, and both go out in one body, in the order they were added.
    assertEquals(listOf("https://events [a,b]"), sent)
    assertEquals(0, events.getPendingCount())

    val aged = uploader("https://aged", 1)
    // The 5 ms sleep is past the 1 ms age limit, so the one event added afterwards goes out alone
    // instead of waiting for a second.
    Thread.sleep(5)
    aged.add("c")
    idle()
    assertEquals(listOf("https://events [a,b]", "https://aged [c]"), sent)
  }

  @Test
  fun screensCloseCancelAndConfirmOnTheirTurn() {
    val overlay = View(app)
    // The overlay window is added on the main looper, so it is attached only after the idle.
    OverlayWindow(app, overlay, Gravity.TOP).show(main)
    idle()
    assertTrue(overlay.isAttachedToWindow)
    val params = overlay.layoutParams as WindowManager.LayoutParams
    // The window must be an application overlay placed by the gravity that was given.
    assertEquals(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY, params.type)
    assertEquals(Gravity.TOP, params.gravity)

    val call = Robolectric.buildActivity(MakeCallActivity::class.java).setup().get()
    idle()
    // Once its posted work runs, the screen finishes itself with RESULT_OK.
    assertEquals(Activity.RESULT_OK, shadowOf(call).resultCode)
    assertTrue(call.isFinishing)

    val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
    val registration = RegistrationFragment()
    host.supportFragmentManager.beginTransaction().add(android.R.id.content, registration).commitNow()
    idle()
    // The attempt is counted once the fragment has started; cancelling sets it back to 0 and marks
    // it cancelled.
    assertEquals(1, RegistrationAttempts.TRACKER.attempts)
    registration.getBinding().cancelButton.performClick()
    // Ten seconds let any delayed step that follows the cancel run before the checks.
    idle(10)
    assertEquals(View.GONE, registration.getBinding().progress.visibility)
    assertTrue(RegistrationAttempts.TRACKER.cancelled)
    assertEquals(0, RegistrationAttempts.TRACKER.attempts)

    val password = ChangePasswordFragment()
    host.supportFragmentManager.beginTransaction().add(android.R.id.content, password).commitNow()
    // The success dialog is shown by tag through the host's fragment manager and carries its text
    // in the "message" argument.
    password.onPasswordChanged()
    idle()
    val dialog = host.supportFragmentManager.findFragmentByTag("successDialog") as DialogFragment
    assertEquals("Your password has been changed", dialog.requireArguments().getString("message"))

    val field = EditText(host)
    host.setContentView(field)
    // The focus request is posted, so the field has focus only after the idle.
    SearchFocusTask(field).post()
    idle()
    assertTrue(field.hasFocus())
  }

  @Test
  fun aFailedPlaybackCleansUpAndTellsItsListener() {
    val uri = Uri.parse("content://voicemail/1")
    // Registers a 1 000 ms duration with no preparation delay for this URI, so the shadow player
    // will accept it as a data source.
    org.robolectric.shadows.ShadowMediaPlayer.addMediaInfo(
      org.robolectric.shadows.util.DataSource.toDataSource(app, uri), org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(1_000, 0))
    var failed = false
    val session = PlaybackSession(app, uri) { failed = true }
    // Simulates a player error (what 1, extra 0) through the shadow, with no real decoding.
    shadowOf(session.player).invokeErrorListener(1, 0)
    idle()
    assertTrue(failed)
    // After the error, the session has released and cleared its player as well as telling its
    // listener.
    assertNull(session.player)
  }

  /**
   * Counts calls to invalidateOptionsMenu instead of rebuilding a menu.
   */
  class MenuActivity : ComponentActivity() {
    var invalidations = 0

    override fun invalidateOptionsMenu() {
      invalidations++
    }
  }

  @Test
  fun libraryRunnablesActForTheirOwners() {
    val activity = Robolectric.buildActivity(MenuActivity::class.java).setup().get()
    // MenuHostHelper calls its Runnable whenever a provider is added; SwitchRunnable with kind 0
    // turns that into one invalidation of the activity's menu.
    MenuHostHelper(SwitchRunnable(activity, 0)).addMenuProvider(object : MenuProvider {
      override fun onCreateMenu(menu: Menu, menuInflater: MenuInflater) {}
      override fun onMenuItemSelected(menuItem: MenuItem) = false
    })
    assertEquals(1, activity.invalidations)

    val released = mutableListOf<String>()
    val collector = AnalyticsCollector(Clock.DEFAULT, Looper.getMainLooper())
    collector.addListener(object : AnalyticsListener {
      override fun onPlayerReleased(eventTime: AnalyticsListener.EventTime) { released.add("released") }
    })
    // The released event is delivered through the main looper, so it is heard only after the idle.
    collector.release()
    idle()
    assertEquals(listOf("released"), released)
    // After release, an event sent later reaches no listener, so "again" is never recorded.
    collector.sendEvent(collector.generateCurrentPlayerMediaPeriodEventTime(), 1028) { released.add("again") }
    assertEquals(listOf("released"), released)

    val references = mutableSetOf<PreacquiredSessionReference>()
    // The released reference must be marked released, and the set of references is empty
    // afterwards.
    val reference = PreacquiredSessionReference(null, ErrorStateDrmSession(DrmSession.DrmSessionException(Exception(), 0)), references, main)
    reference.release()
    idle()
    assertTrue(reference.isReleased)
    assertTrue(references.isEmpty())

    val view = SphericalSurfaceView(activity)
    activity.setContentView(view)
    val destroyed = mutableListOf<Surface>()
    view.videoSurfaceListeners.add(object : SphericalGLSurfaceView.VideoSurfaceListener {
      override fun onVideoSurfaceCreated(surface: Surface) {}
      override fun onVideoSurfaceDestroyed(surface: Surface) { destroyed.add(surface) }
    })
    // Hands the view a texture so it creates the surface that its listeners are told about.
    view.onSurfaceTextureAvailable(SurfaceTexture(0))
    val surface = view.surface!!
    (view.parent as ViewGroup).removeView(view)
    idle()
    assertEquals(listOf(surface), destroyed)
    assertNull(view.surface)

    // TextInputLayout needs a Material Components theme, so the views are built in a themed
    // context.
    val themed = ContextThemeWrapper(activity, com.google.android.material.R.style.Theme_MaterialComponents_Light)
    val layout = TextInputLayout(themed)
    val field = AutoCompleteTextView(themed)
    layout.addView(field)
    activity.setContentView(layout)
    val dropdown = DropdownMenuEndIconDelegate(layout, field)
    // The icon is checked by hand, then the dropdown is shown and dismissed; after the idle the
    // icon is unchecked and the popup is no longer dirty.
    dropdown.setEndIconChecked(true)
    field.setAdapter(ArrayAdapter(themed, android.R.layout.simple_list_item_1, listOf("one", "two")))
    field.showDropDown()
    field.dismissDropDown()
    idle()
    assertFalse(dropdown.isEndIconChecked)
    assertFalse(dropdown.dropdownPopupDirty)
  }

  /**
   * Returns one font with the given result code; buildTypeface always succeeds, so any failure
   * comes from the code or from opening the file.
   */
  private class FontProvider(private val resultCode: Int) : FontRequestEmojiCompatConfig.FontProviderHelper() {
    override fun fetchFonts(context: Context, request: FontRequest) = FontsContractCompat.FontFamilyResult(
      FontsContractCompat.FontFamilyResult.STATUS_OK,
      arrayOf(FontsContractCompat.FontInfo(Uri.parse("content://fonts/emoji"), 0, 400, false, resultCode)))

    override fun buildTypeface(context: Context, font: FontsContractCompat.FontInfo): Typeface = Typeface.DEFAULT
  }

  private fun loadEmojiFont(provider: FontProvider): List<String> {
    val outcome = mutableListOf<String>()
    val request = FontRequest("fonts", "fonts", "Noto Color Emoji Compat", listOf(listOf(ByteArray(0))))
    // With the direct executor, loading finishes inside load, so the outcome list is complete when
    // it is returned.
    FontRequestMetadataLoader(app, request, provider, direct).load(object : EmojiCompat.MetadataRepoLoaderCallback() {
      override fun onLoaded(metadataRepo: MetadataRepo) { outcome.add("loaded") }
      override fun onFailed(throwable: Throwable?) { outcome.add(throwable!!.message!!) }
    })
    return outcome
  }

  @Test
  fun theEmojiFontFailsUnlessItsProviderFoundItAndItOpens() {
    // A non-zero code fails with that code in the message, while code 0 gets past that check and
    // fails only when the font file is opened.
    assertEquals(listOf("fetchFonts result is not OK. (2)"), loadEmojiFont(FontProvider(2)))
    assertEquals(listOf("Unable to open file."), loadEmojiFont(FontProvider(0)))
  }

  /**
   * The smallest database Room allows: opening SQLite throws, and only an invalidation tracker for
   * the "events" table is given.
   */
  class EventsDatabase : RoomDatabase() {
    override fun createOpenHelper(config: DatabaseConfiguration): SupportSQLiteOpenHelper = throw UnsupportedOperationException()
    override fun createInvalidationTracker() = InvalidationTracker(this, "events")
    override fun clearAllTables() {}
  }

  @Test
  fun roomLiveDataComputesWhileObservedAndAgainWhenItsTableChanges() {
    var count = 0
    // Each computation bumps the count, so the values seen show how many times it ran.
    val live = RoomTrackingLiveData(EventsDatabase(), direct, Callable { ++count }, arrayOf("events"))
    val seen = mutableListOf<Int>()
    // Starting to observe runs the first computation at once on the direct executor, giving 1.
    live.observeForever { seen.add(it) }
    idle()
    // Calling the tracker's observer directly stands for a change to the "events" table and
    // triggers a second computation, giving 2.
    live.observer.onInvalidated(setOf("events"))
    idle()
    assertEquals(listOf(1, 2), seen)

    val failing = RoomTrackingLiveData(EventsDatabase(), direct, Callable<Int> { throw IllegalStateException("no table") }, arrayOf("events"))
    // The Callable's failure comes back from observeForever wrapped in a RuntimeException with
    // Room's message, because the direct executor runs it in this thread.
    val error = assertThrows(RuntimeException::class.java) { failing.observeForever { } }
    assertEquals("Exception while computing database live data.", error.message)
    // The computing flag is reset even though the computation failed.
    assertFalse(failing.computing.get())
  }
}
