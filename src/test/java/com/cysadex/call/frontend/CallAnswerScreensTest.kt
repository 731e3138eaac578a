/*
 * Robolectric tests that drive the incoming-call screens end to end. A fake PJSUA stack rings,
 * SipManager starts the answer screen, and the test taps or drags on it. The intents the screen
 * sends then run through AppService to the SIP session before the call states are checked, and the
 * analytics events the screens log are read back from Koin.
 */
package com.cysadex.call.frontend

import android.Manifest
import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.cysadex.cp.unyc.R
import com.cysadex.engine.AppService
import com.cysadex.global.App
import com.cysadex.pjsip.PJSUA
import max.Analytics
import max.ServiceManagerHolder
import max.SipManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class CallAnswerScreensTest {
  private val app = RuntimeEnvironment.getApplication()
  private lateinit var sip: SipManager

  @Before
  fun session() {
    // A new stack for each test keeps calls from earlier tests out of activeCalls. Placing the
    // manager in ServiceManagerHolder lets the screens and AppService reach this same session.
    sip = SipManager(app, PJSUA(), GlobalContext.get().get())
    GlobalContext.get().get<ServiceManagerHolder>().sipManager = sip
  }

  /** A call comes in: the SIP session starts its answer screen, which is built from that intent. */
  private fun <T : Activity> ring(from: String, type: Class<T>): Pair<T, Int> {
    val id = sip.pjsua.receiveCall(from)
    sip.incomingCall(Intent().putExtra("CALL_ID", id))
    // nextStartedActivity takes the intent that incomingCall started, so the screen is built from
    // the very extras SipManager put in it.
    val started = shadowOf(app).nextStartedActivity
    assertEquals(type.name, started.component!!.className)
    return Robolectric.buildActivity(type, started).setup().get() to id
  }

  /** Hands the intents the screen sent to AppService, which routes them to the SIP session. */
  private fun deliverToService() {
    // Each started-service intent goes to a new AppService until none are left. Idling the SIP
    // intent thread's looper then runs the work it queued, so the call states are final before the
    // asserts.
    generateSequence { shadowOf(app).nextStartedService }.forEach {
      Robolectric.buildService(AppService::class.java, it).create().startCommand(0, 1)
    }
    shadowOf(App.sipIntentService!!.looper).idle()
  }

  private val events get() = GlobalContext.get().get<Analytics>().events

  @Test
  fun callWaitingIgnoreRejectsTheWaitingCall() {
    // Confirming bob's call makes it an active, answered call, so alice's ring gets the
    // call-waiting screen with hold-and-answer shown.
    val current = sip.pjsua.makeCall("sip:bob").also { sip.pjsua.setState(it, PJSUA.CONFIRMED) }
    val (screen, waiting) = ring("sip:alice", CallWaitingAnswerLockScreen::class.java)
    assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.cw_hold_and_answer_button).visibility)
    screen.findViewById<View>(R.id.cw_ignore).performClick()
    // The screen closes at once, but the waiting call ends only after its intent reaches the
    // service.
    assertTrue(screen.isFinishing)
    assertEquals("{Action=Waiting rejected}", events.last().let { "${it.properties}" })
    deliverToService()
    assertTrue(sip.getCall(waiting)!!.isDisconnected)
    assertEquals(PJSUA.CONFIRMED, sip.getCall(current)!!.state)
  }

  @Test
  fun callWaitingHoldOrEndAndAnswerSwitchesToTheWaitingCall() {
    // Hold-and-answer keeps bob's call held, while end-and-answer hangs it up.
    for ((button, dropped) in listOf(R.id.cw_hold_and_answer_button to false, R.id.cw_end_call_and_answer_button to true)) {
      val current = sip.pjsua.makeCall("sip:bob").also { sip.pjsua.setState(it, PJSUA.CONFIRMED) }
      val (screen, waiting) = ring("sip:alice", CallWaitingAnswerLockScreen::class.java)
      screen.findViewById<View>(button).performClick()
      assertTrue(screen.isFinishing)
      assertEquals("Call waiting", events.last().name)
      deliverToService()
      assertEquals(PJSUA.CONFIRMED, sip.getCall(waiting)!!.state)
      assertEquals(waiting, sip.topCallId)
      assertEquals(dropped, sip.getCall(current)!!.isDisconnected)
      assertEquals(!dropped, sip.getCall(current)!!.held)
      // Ending every call leaves no active call, so the next round rings into the same
      // call-waiting case.
      sip.hangupAll()
    }
  }

  @Test
  fun anOutgoingUnansweredCallHidesHoldAndAnswer() {
    // Bob's call is never confirmed, so it is still an outgoing call awaiting an answer when alice
    // rings, and the screen hides hold-and-answer.
    sip.pjsua.makeCall("sip:bob")
    val (screen, _) = ring("sip:alice", CallWaitingAnswerLockScreen::class.java)
    assertEquals(View.GONE, screen.findViewById<View>(R.id.cw_hold_and_answer_button).visibility)
  }

  private fun drag(track: DragTrack, by: Float) {
    val handle = track.dragHandle!!
    val t = SystemClock.uptimeMillis()
    // Sends a down at x 500, a move halfway, and an up at 500 plus by, all stamped with one time.
    // A negative by drags left.
    handle.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 500f, 10f, 0))
    handle.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 500f + by / 2, 10f, 0))
    handle.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 500f + by, 10f, 0))
    // Advancing the main looper by 600 ms lets the work the screen posted after release run, local
    // broadcasts included.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
  }

  /** The user answers the screen's pending microphone request. */
  private fun answerMicrophoneRequest(screen: Activity, granted: Boolean) {
    if (granted) shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO)
    val data = Intent().putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", arrayOf(Manifest.permission.RECORD_AUDIO))
      .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", intArrayOf(if (granted) 0 else -1))
    // Robolectric's hook delivers the result as if the system permission dialog had answered. 0
    // and -1 are PackageManager's granted and denied values, and 7001 is the request code the
    // screen receives.
    shadowOf(screen).internalCallDispatchActivityResult("@android:requestPermissions:", 7001, Activity.RESULT_OK, data)
  }

  @Test
  fun draggingToAnswerAsksForTheMicrophoneAndAnswers() {
    val (screen, id) = ring("sip:alice", SingleCallAnswerLockScreen::class.java)
    val declineTrack = screen.findViewById<DragTrack>(R.id.declineTrack)
    // The screen asks as it comes up; the user says no.
    answerMicrophoneRequest(screen, false)
    // A full drag while the microphone is refused asks for it again and hides the decline track in
    // the meantime.
    drag(screen.findViewById(R.id.answerTrack), 1000f)
    assertEquals(View.INVISIBLE, declineTrack.visibility)
    assertEquals(Manifest.permission.RECORD_AUDIO, shadowOf(screen).lastRequestedPermission.requestedPermissions.single())
    // Denied again: both tracks come back and the call still rings.
    answerMicrophoneRequest(screen, false)
    assertEquals(View.VISIBLE, declineTrack.visibility)
    assertEquals(PJSUA.INCOMING, sip.getCall(id)!!.state)
    // With the permission granted on this try, the call is answered and the screen closes.
    drag(screen.findViewById(R.id.answerTrack), 1000f)
    answerMicrophoneRequest(screen, true)
    assertEquals(PJSUA.CONFIRMED, sip.getCall(id)!!.state)
    assertTrue(screen.isFinishing)
    assertEquals("{Action=Inc call accepted}", "${events.last().properties}")
  }

  @Test
  fun draggingToDeclineRejectsAndBroadcastsNoCalls() {
    // Granting the permission first keeps a permission request out of the drag's way.
    shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO)
    val (screen, id) = ring("sip:alice", SingleCallAnswerLockScreen::class.java)
    val heard = mutableListOf<Intent>()
    LocalBroadcastManager.getInstance(app).registerReceiver(object : BroadcastReceiver() {
      override fun onReceive(context: Context, intent: Intent) { heard.add(intent) }
    }, IntentFilter(SipManager.ACTION_NO_CALLS))
    drag(screen.findViewById(R.id.declineTrack), -1000f)
    assertTrue(screen.isFinishing)
    // The screen sends its own no-calls broadcast, marked as rejecting, before any intent reaches
    // the service.
    assertTrue(heard.single().getBooleanExtra("Rejecting", false))
    deliverToService()
    assertTrue(sip.getCall(id)!!.isDisconnected)
  }

  @Test
  fun aShortDragSpringsBack() {
    shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO)
    val (screen, id) = ring("sip:alice", SingleCallAnswerLockScreen::class.java)
    val answerTrack = screen.findViewById<DragTrack>(R.id.answerTrack)
    // A 40 px drag is too short to count, so the handle returns to 0 and the call keeps ringing.
    drag(answerTrack, 40f)
    assertFalse(answerTrack.dragging)
    assertEquals(0f, answerTrack.touchX)
    assertFalse(screen.isFinishing)
    assertEquals(PJSUA.INCOMING, sip.getCall(id)!!.state)
  }

  @Test
  fun theCallerHangingUpClosesTheScreen() {
    shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO)
    val (screen, id) = ring("sip:alice", SingleCallAnswerLockScreen::class.java)
    sip.callState(Intent().putExtra("CALL_ID", id).putExtra("STATE", PJSUA.DISCONNECTED))
    // Idling the main looper delivers the no-calls broadcast that callState sent once the only
    // call had disconnected.
    shadowOf(Looper.getMainLooper()).idle()
    assertTrue(screen.isFinishing)
    // A screen for a call that is already gone closes as it comes up.
    val gone = Robolectric.buildActivity(SingleCallAnswerLockScreen::class.java, Intent().putExtra("CALL_ID", 99)).setup().get()
    assertTrue(gone.isFinishing)
  }
}
