/*
 * Robolectric tests of ViewEventAdapter, which takes a target object and an int kind and is used
 * in place of many listener, callback, filter and comparator types, passing each event to its
 * target in the way the kind selects. Each test builds the adapter with one kind for one library
 * or screen and checks the effect on the target, and a kind that does not match its target's type
 * throws IllegalStateException. Two other checks ride along: SessionTracker's entry count kept in
 * InstanceCounts, and the image crop screen cancelling when no image was picked.
 */
package max

import android.content.Context
import android.media.AudioManager
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.Display
import android.view.View
import android.widget.TimePicker
import com.cysadex.call.frontend.InAudioCallActivity
import com.cysadex.cp.unyc.R
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.drm.DrmSessionEventListener
import com.google.android.exoplayer2.metadata.Metadata
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.util.Clock
import com.google.android.exoplayer2.util.ListenerSet
import com.zipow.annotate.popup.menubar.NoteMenuBar
import com.zipow.annotate.popup.menupopup.MenuListPopup
import com.zipow.videobox.IMActivity
import java.util.Date
import org.jivesoftware.smack.filter.StanzaTypeFilter
import org.jivesoftware.smack.packet.Message
import org.jivesoftware.smack.packet.StanzaBuilder
import org.jivesoftware.smack.packet.id.RandomStringStanzaIdSource
import org.jivesoftware.smack.util.EqualsUtil
import org.jivesoftware.smack.util.HashCode
import org.jivesoftware.smack.util.Pair
import org.jivesoftware.smackx.disco.packet.DiscoverInfo
import org.jivesoftware.smackx.geoloc.packet.GeoLocation
import org.jivesoftware.smackx.stanza_content_encryption.element.TimestampAffixElement
import org.jivesoftware.smackx.xdata.FormField
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowPopupMenu
import us.zoom.proguard.b3
import us.zoom.proguard.bd

@RunWith(RobolectricTestRunner::class)
class ViewEventAdapterTest {
  private val app: Context get() = RuntimeEnvironment.getApplication()

  @Test
  fun theActiveSessionsEntriesAreCounted() {
    // The tracker comes from Koin's global context; its entries are counted under
    // SessionTracker.NAME, starting at 0.
    val tracker = GlobalContext.get().get<SessionTracker>()
    assertEquals(0, InstanceCounts.countOf(SessionTracker.NAME))
    tracker.start()
    tracker.add("call 1"); tracker.add("call 2")
    assertEquals(2, InstanceCounts.countOf(SessionTracker.NAME))
    // Ending the session takes away the count of every entry it held, not one at a time.
    tracker.end()
    assertEquals(0, InstanceCounts.countOf(SessionTracker.NAME))
  }

  @Test
  fun theVsyncFollowsTheDisplaysRefreshRate() {
    val helper = VideoFrameReleaseHelper(app)
    // Registering the watcher makes the helper read the default display's refresh rate.
    helper.displayWatcher.register()
    val rate = (app.getSystemService(Context.DISPLAY_SERVICE) as android.hardware.display.DisplayManager).getDisplay(Display.DEFAULT_DISPLAY).refreshRate
    assertEquals((1E09 / rate).toLong(), helper.vsyncDurationNs)
    // The offset is 80% of the vsync period: at 60 Hz that is 16 666 666 ns and 13 333 332 ns.
    assertEquals((1E09 / rate).toLong() * 80 / 100, helper.vsyncOffsetNs)
    // Kind 1 passes a display change to the helper; with a null display both values are set to
    // Long.MIN_VALUE + 1.
    ViewEventAdapter(helper, 1).onDisplayChanged(null)
    assertEquals(-9223372036854775807L, helper.vsyncDurationNs)
    assertEquals(-9223372036854775807L, helper.vsyncOffsetNs)
  }

  @Test
  fun theAudioRouteMenuSendsTheCallsAudioWhereChosen() {
    val screen = Robolectric.buildActivity(InAudioCallActivity::class.java).setup().get()
    val audio = app.getSystemService(Context.AUDIO_SERVICE) as AudioManager
    // Opens the route popup from the call screen's button and picks the item whose id is the
    // route's ordinal, so the menu ids follow the enum order.
    fun choose(route: AudioRouteMenu.Route) {
      screen.findViewById<View>(R.id.audio_route_button).performClick()
      ShadowPopupMenu.getLatestPopupMenu().menu.performIdentifierAction(route.ordinal, 0)
    }
    choose(AudioRouteMenu.Route.SPEAKER)
    assertTrue(audio.isSpeakerphoneOn)
    // Choosing Bluetooth turns the speaker off as well as turning SCO on.
    choose(AudioRouteMenu.Route.BLUETOOTH)
    assertFalse(audio.isSpeakerphoneOn)
    assertTrue(audio.isBluetoothScoOn)
    choose(AudioRouteMenu.Route.EARPIECE)
    assertFalse(audio.isBluetoothScoOn)
  }

  @Test
  fun playerMetadataAndDrmErrorsReachTheirListenersOnlyForTheirKind() {
    val metadata = Metadata()
    val heard = mutableListOf<Any>()
    // The third argument is a no-op for the iteration-finished event, so only onMetadata is
    // observed.
    val listeners = ListenerSet<Player.Listener>(Looper.getMainLooper(), Clock.DEFAULT) { _, _ -> }
    listeners.add(object : Player.Listener {
      override fun onMetadata(m: Metadata) { heard.add(m) }
    })
    // With kind 6 the adapter, cast to the event type, calls onMetadata with the metadata it
    // holds.
    listeners.sendEvent(Player.EVENT_METADATA, ViewEventAdapter(metadata, 6).cast())
    val error = IllegalStateException("license")
    val dispatcher = DrmSessionEventListener.EventDispatcher()
    dispatcher.addEventListener(Handler(Looper.getMainLooper()), object : DrmSessionEventListener {
      override fun onDrmSessionManagerError(windowIndex: Int, mediaPeriodId: MediaSource.MediaPeriodId?, e: Exception) { heard.add(e) }
    })
    // With kind 7 the adapter sends its exception as a DRM session manager error; the dispatcher
    // posts it to the main looper, so it arrives only after the idle.
    ViewEventAdapter(error, 7).accept(dispatcher)
    ShadowLooper.idleMainLooper()
    assertEquals(listOf(metadata, error), heard)
    // Swapped kinds throw: metadata cannot be a DRM error, and an exception cannot be a metadata
    // event.
    assertThrows(IllegalStateException::class.java) { ViewEventAdapter(metadata, 7).invoke(Player.Listener::class.java) }
    assertThrows(IllegalStateException::class.java) { ViewEventAdapter(error, 6).accept(dispatcher) }
  }

  @Test
  fun smackIdsFiltersHashesAndEqualsFollowTheirElements() {
    // Kind 9 makes stanza ids from the given factory; ids of length 10 are expected from this one.
    assertEquals(10, ViewEventAdapter(RandomStringStanzaIdSource.Factory.MEDIUM_SECURE, 9).newStanzaId.length)
    val message: Message = StanzaBuilder.buildMessage().build()
    // Kind 12 uses the filter to test stanzas, and a built message passes the message filter.
    assertTrue(ViewEventAdapter(StanzaTypeFilter.MESSAGE, 12).test(message))

    val identity = DiscoverInfo.Identity("client", "phone", "Phone", "en")
    // Kind 13 hashes through the wrapped identity, so Smack's hash cache gives the identity's own
    // hash.
    assertEquals(identity.hashCode(), HashCode.Cache().getHashCode(ViewEventAdapter(identity, 13)))

    // Wraps the first value in an adapter of the given kind and uses it as the comparator that
    // EqualsUtil.equals compares the two values with.
    fun <T : Any> same(a: T, b: T, kind: Int) = EqualsUtil.equals(a, b, ViewEventAdapter(a, kind).cast<EqualsUtil.EqualsComperator<T>>())
    assertTrue(same(Message.Body("en", "hi"), Message.Body("en", "hi"), 18))
    assertFalse(same(Message.Body("en", "hi"), Message.Body("en", "bye"), 18))
    // Pairs with the same first value but different second values are not equal.
    assertFalse(same(Pair.create("a", 1), Pair.create("a", 2), 21))
    assertTrue(same(GeoLocation.builder().setLat(1.0).setText("here").build(), GeoLocation.builder().setLat(1.0).setText("here").build(), 23))
    assertFalse(same(GeoLocation.builder().setLat(1.0).build(), GeoLocation.builder().setLat(2.0).build(), 23))
    assertFalse(same(TimestampAffixElement(Date(1)), TimestampAffixElement(Date(2)), 26))
    assertTrue(same(FormField.Option("label", "value"), FormField.Option("label", "value"), 19))
  }

  @Test
  fun zoomPickersPopupsAndChatResultsReachTheirScreens() {
    val chooser = bd()
    // Kind 2 passes the picked time to the chooser: hour 9, minute 30.
    ViewEventAdapter(chooser, 2).a(TimePicker(app), 9, 30)
    assertEquals(listOf(9, 30), listOf(chooser.hourOfDay, chooser.minute))

    val note = NoteMenuBar()
    val popup = MenuListPopup()
    popup.items.add(b3(3, "pen"))
    // Kind 4 takes the popup's item clicks and kind 5 passes the chosen function on to the note
    // bar, so clicking item 0 selects function 3.
    popup.itemClickListener = ViewEventAdapter(popup, 4)
    popup.funcSelectedListener = ViewEventAdapter(note, 5)
    popup.performItemClick(0, View(app))
    assertEquals(3, note.selectedFunc)

    val chat = Robolectric.buildActivity(IMActivity::class.java).setup().get()
    // Kind 14 takes fragment results for the chat screen, which keeps the last Bundle it was
    // given.
    chat.supportFragmentManager.setFragmentResultListener("picked", chat, ViewEventAdapter(chat, 14))
    chat.supportFragmentManager.setFragmentResult("picked", Bundle().apply { putString("jid", "ann@localhost") })
    assertEquals("ann@localhost", chat.lastResult!!.getString("jid"))
  }
}

/**
 * With kind 10 the adapter takes the crop screen's activity result, and a null result finishes the
 * screen with RESULT_CANCELED.
 */
@RunWith(RobolectricTestRunner::class)
class ImageCropResultTest {
  @Test
  fun noPickedImageCancelsTheCrop() {
    val crop = Robolectric.buildActivity(ImageCropActivity::class.java).setup().get()
    ViewEventAdapter(crop, 10).onActivityResult(null)
    assertEquals(android.app.Activity.RESULT_CANCELED, shadowOf(crop).resultCode)
    assertTrue(crop.isFinishing)
  }
}
