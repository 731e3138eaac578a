/*
 * Drives app screens, dialogs and callback adapters under Robolectric, mostly through
 * MultiCallbackAdapter, which is built from a target object and a number and then stands in for a
 * library's listener, factory, hasher or comparator. Callbacks posted to the main looper only run
 * after ShadowLooper.idleMainLooper(), so most tests idle it before asserting. The cast helper
 * lets one adapter be passed where a library expects a specific generic interface.
 */
package max

import android.app.Activity
import android.app.PendingIntent
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Looper
import android.os.ResultReceiver
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.Switch
import androidx.activity.result.IntentSenderRequest
import androidx.fragment.app.FragmentActivity
import com.cysadex.call.frontend.DragTrack
import com.cysadex.cp.unyc.R
import com.cysadex.global.frontend.SplashScreenActivity
import com.cysadex.im.frontend.textsender.TextSenderFragment
import com.google.android.exoplayer2.DeviceInfo
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.Format
import com.google.android.exoplayer2.MediaMetadata
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.text.SubtitleExtractor
import com.google.android.exoplayer2.util.Clock
import com.google.android.exoplayer2.util.ListenerSet
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.ResolvableApiException
import com.google.android.gms.common.api.Status
import com.google.android.gms.location.LocationSettingsRequest
import com.google.android.gms.location.LocationSettingsResponse
import com.google.android.gms.location.SettingsClient
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.zipow.annotate.popup.menubar.CommonTextMenuBar
import com.zipow.annotate.popup.menubar.ShapeMenuBar
import com.zipow.annotate.popup.menupopup.MenuListPopup
import org.jivesoftware.smack.packet.Message
import org.jivesoftware.smack.util.EqualsUtil
import org.jivesoftware.smack.util.EventManger
import org.jivesoftware.smack.util.HashCode
import org.jivesoftware.smackx.disco.packet.DiscoverInfo
import org.jivesoftware.smackx.stanza_content_encryption.element.RandomPaddingAffixElement
import org.jivesoftware.smackx.xdata.FormField
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import us.zoom.proguard.b3

/**
 * Unchecked cast to whatever type the call site infers; the suppression hides that the generic
 * argument isn't checked inside the function.
 */
@Suppress("UNCHECKED_CAST")
fun <T> Any.cast() = this as T

@RunWith(RobolectricTestRunner::class)
class MultiCallbackAdapterTest {
  private val app get() = RuntimeEnvironment.getApplication()

  @Test
  fun theDeclineBarFollowsTheHandleAsItIsDragged() {
    val screen = LayoutInflater.from(app).inflate(R.layout.single_call_answer_lock_screen, null)
    // Exact measure and layout give the track's children real widths, which the width assertion
    // below depends on.
    screen.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY))
    screen.layout(0, 0, 400, 800)
    val track = screen.findViewById<DragTrack>(R.id.declineTrack)
    // Dragging 100 dp to the left: the decline bar must end up half the handle's width plus those
    // 100 dp in pixels, e.g. with a handle 60 px wide at density 1 the bar is 30 + 100 = 130 px.
    TrackAnimationUpdater(track).update(-100f * app.resources.displayMetrics.density)
    val handle = track.dragHandle!!.width
    assertEquals(handle / 2 + (100 * app.resources.displayMetrics.density).toInt(), track.declineProgress!!.layoutParams.width)
  }

  /**
   * Feeds LocationChecker a settings client that returns the given task, then idles the main
   * looper so its completion callback runs; result!! fails the test if the callback never fires.
   */
  private fun checkLocation(outcome: Task<LocationSettingsResponse>): Pair<Boolean, IntentSenderRequest?> {
    val client = object : SettingsClient {
      override fun checkLocationSettings(request: LocationSettingsRequest) = outcome
      // Throws if called, so any use of the API key by the checker fails the test.
      override fun getApiKey() = throw UnsupportedOperationException()
    }
    var result: Pair<Boolean, IntentSenderRequest?>? = null
    LocationChecker(client).check { ok, request -> result = Pair(ok, request) }
    ShadowLooper.idleMainLooper()
    return result!!
  }

  @Test
  fun aLocationCheckThatFailsOffersTheFixWhenThereIsOne() {
    val fix = PendingIntent.getActivity(app, 0, Intent("fix"), PendingIntent.FLAG_IMMUTABLE)
    // A resolvable failure reports false together with a request wrapping the exception's intent
    // sender; a plain ApiException gives false with no request; a successful task gives true.
    val resolvable = checkLocation(Tasks.forException(ResolvableApiException(Status(6, "off", fix))))
    assertEquals(false, resolvable.first)
    assertEquals(fix.intentSender, resolvable.second!!.intentSender)
    assertEquals(Pair(false, null), checkLocation(Tasks.forException(ApiException(Status(8)))))
    assertEquals(Pair(true, null), checkLocation(Tasks.forResult(null)))
  }

  @Test
  fun aDocumentToShareOpensItsPickerOrSaysNoneCanOpen() {
    val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
    val sender = TextSenderFragment()
    activity.supportFragmentManager.beginTransaction().add(android.R.id.content, sender).commitNow()
    // With activity checking on, Robolectric rejects starting an intent that no activity resolves,
    // which is how the dialog's second item ends in the no-app toast.
    shadowOf(app).checkActivities(true)
    val dialog = FileShareDialog().apply { listener = MultiCallbackAdapter(sender, 11) }
    dialog.show(activity.supportFragmentManager, null)
    ShadowLooper.idleMainLooper()
    shadowOf((dialog.dialog as androidx.appcompat.app.AlertDialog).listView).performItemClick(1)
    assertEquals("No app can pick a file to share", ShadowToast.getTextOfLatestToast())
  }

  @Test
  fun theSplashReadsTheMagicLinkAndGoesOnWhenItFails() {
    // The deep link is URL-encoded into the link parameter; the splash must pull android_id and
    // subscriber out of it.
    val deepLink = Uri.encode("https://localhost/login?android_id=abc&subscriber=5551234")
    val linked = Robolectric.buildActivity(SplashScreenActivity::class.java,
      Intent(Intent.ACTION_VIEW, Uri.parse("https://app.page.link/?link=$deepLink"))).setup().get()
    ShadowLooper.idleMainLooper()
    assertEquals("abc", linked.deepLinkAndroidId)
    assertEquals("5551234", linked.deepLinkSubscriber)
    assertNotNull(shadowOf(linked).nextStartedActivity)

    // An unusable link leaves the deep-link fields null, but the splash still starts its next
    // activity.
    val broken = Robolectric.buildActivity(SplashScreenActivity::class.java,
      Intent(Intent.ACTION_VIEW, Uri.parse("https://app.page.link/?link=nowhere"))).setup().get()
    ShadowLooper.idleMainLooper()
    assertNull(broken.deepLinkAndroidId)
    assertNotNull(shadowOf(broken).nextStartedActivity)
  }

  @Test
  fun appCallbacksComputeTheirResults() {
    var code = -1
    val reporting = StatusReporting()
    reporting.reportTo(object : ResultReceiver(null) {
      override fun onReceiveResult(resultCode: Int, resultData: Bundle?) { code = resultCode }
    })
    // CANCELLED is sent to the receiver as result code 2.
    reporting.report(ResultStatus.CANCELLED)
    assertEquals(2, code)

    val source = ToggleSource()
    val switch = Switch(app)
    SwitchPresenter(source, switch)
    val flow = ConnectionFlow(source)
    // A completed active finish checks the switch with no end reason; a later inactive,
    // uncompleted finish leaves the switch checked and ends the flow as CANCELLED.
    source.finish(active = true, completed = true)
    assertTrue(switch.isChecked)
    assertNull(flow.endReason)
    source.finish(active = false, completed = false)
    assertTrue(switch.isChecked)
    assertEquals(EndReason.CANCELLED, flow.endReason)

    // The mapper adds the converter's offset: 60 000 + 1 000 = 61 000.
    assertEquals(61_000L, TimeConverter(60_000L).mapper.map(1_000L))
  }

  @Test
  fun theResultScreenClosesOnItsResult() {
    val request = Intent("pick")
    val controller = Robolectric.buildActivity(ResultScreen::class.java,
      Intent(app, ResultScreen::class.java).putExtra(ResultScreen.EXTRA_REQUEST, request)).setup()
    val screen = controller.get()
    val started = shadowOf(screen).nextStartedActivityForResult
    assertFalse(screen.isFinishing)
    // Feeding RESULT_OK back for the intent it started is what makes the screen finish.
    shadowOf(screen).receiveResult(started.intent, Activity.RESULT_OK, null)
    assertTrue(screen.isFinishing)
  }

  @Test
  fun playerEventsReachTheListeners() {
    val player = ExoPlayer.Builder(app).build()
    val heard = mutableListOf<String>()
    val listener = object : Player.Listener {
      override fun onMediaMetadataChanged(mediaMetadata: MediaMetadata) { heard.add("metadata ${mediaMetadata == player.mediaMetadata}") }
      override fun onDeviceInfoChanged(deviceInfo: DeviceInfo) { heard.add("device ${deviceInfo.maxVolume}") }
      override fun onEvents(p: Player, events: Player.Events) { heard.add("events ${p === player} ${events.contains(Player.EVENT_DEVICE_INFO_CHANGED)}") }
    }
    // The adapter built on the player serves as the iteration-finished callback; the expected
    // order has both events first, then one onEvents for the player carrying the device-info flag
    // once the main looper idles.
    val listeners = ListenerSet<Player.Listener>(Looper.getMainLooper(), Clock.DEFAULT, MultiCallbackAdapter(player, 4).cast())
    listeners.add(listener)
    listeners.sendEvent(Player.EVENT_MEDIA_METADATA_CHANGED, MultiCallbackAdapter(player, 2).cast())
    // DeviceInfo with local playback, a minimum volume of 0 and a maximum of 15, which the
    // listener reports as device 15.
    listeners.sendEvent(Player.EVENT_DEVICE_INFO_CHANGED, MultiCallbackAdapter(DeviceInfo(DeviceInfo.PLAYBACK_TYPE_LOCAL, 0, 15), 3).cast())
    ShadowLooper.idleMainLooper()
    assertEquals(listOf("metadata true", "device 15", "events true true"), heard)
    player.release()
  }

  @Test
  fun subtitlesGetASubtitleExtractorOrAPassThrough() {
    val vtt = MultiCallbackAdapter(Format.Builder().setSampleMimeType("text/vtt").build(), 6)
    // A known subtitle MIME type yields a single SubtitleExtractor; an unknown one yields a
    // pass-through UnknownSubtitlesExtractor, through both createExtractors overloads.
    assertTrue(vtt.createExtractors(Uri.EMPTY, emptyMap()).single() is SubtitleExtractor)
    val unknown = MultiCallbackAdapter(Format.Builder().setSampleMimeType("text/x-unknown-kind").build(), 6)
    assertTrue(unknown.createExtractors().single() is UnknownSubtitlesExtractor)
  }

  @Test
  fun smackHashesEqualsAndEventsFollowTheirElements() {
    val body = Message.Body("en", "hello")
    // The hash HashCode.Cache builds through the adapter must equal the element's own hashCode.
    assertEquals(body.hashCode(), HashCode.Cache().getHashCode(MultiCallbackAdapter(body, 16)))
    val option = FormField.Option("label", "value")
    assertEquals(option.hashCode(), HashCode.Cache().getHashCode(MultiCallbackAdapter(option, 22)))

    val subject = Message.Subject("en", "topic")
    // Field comparison through the adapter: same language and text are equal, a different language
    // is not.
    assertTrue(EqualsUtil.equals(subject, Message.Subject("en", "topic"), MultiCallbackAdapter(subject, 17)))
    assertFalse(EqualsUtil.equals(subject, Message.Subject("fr", "topic"), MultiCallbackAdapter(subject, 17)))
    val feature = DiscoverInfo.Feature("urn:xmpp:ping")
    assertFalse(EqualsUtil.equals(feature, DiscoverInfo.Feature("urn:xmpp:time"), MultiCallbackAdapter(feature, 19)))
    val padding = RandomPaddingAffixElement("abc")
    assertTrue(EqualsUtil.equals(padding, RandomPaddingAffixElement("abc"), MultiCallbackAdapter(padding, 20)))

    val events = EventManger<String, String, Exception>()
    // The action signals the awaited event itself, so the answer arrives well within the 1 000 ms
    // wait.
    assertEquals("answer", events.performActionAndWaitForEvent("ask", 1_000, MultiCallbackAdapter(Runnable { events.signalEvent("ask", "answer") }, 13)))
  }

  @Test
  fun theAnnotationPopupSelectsTheMenuBarsFunction() {
    val text = CommonTextMenuBar()
    val shape = ShapeMenuBar()
    val popup = MenuListPopup()
    popup.items.add(b3(7, "bold"))
    // Clicking item 0 goes through the popup's item listener to its func-selected listener: the
    // text bar records the item's first value 7, and the shape bar the clicked position 0.
    popup.itemClickListener = ViewEventAdapter(popup, 4)
    popup.funcSelectedListener = MultiCallbackAdapter(text, 14)
    popup.performItemClick(0, View(app))
    assertEquals(7, text.selectedFunc)
    popup.funcSelectedListener = MultiCallbackAdapter(shape, 15)
    popup.performItemClick(0, View(app))
    assertEquals(0, shape.selectedPosition)
  }
}
