/*
 * Robolectric tests that drive the SIP handler as the screens do, through intents sent to
 * AppService, and then read the session's state back from objects in Koin's global context: the
 * holder's sipManager, the registrar's registration and the PPS data store. Each send starts a
 * fresh AppService with one intent and idles the looper of App.sipIntentService, so the intent has
 * been handled before the next assertion. Order matters in every test. A LOGGED_IN intent must
 * come before anything that needs a session, and intents sent before it or after the session is
 * destroyed are dropped.
 */
package max

import android.content.Intent
import android.os.Looper
import android.telephony.TelephonyManager
import com.cysadex.call.frontend.CallScreen
import com.cysadex.engine.AppService
import com.cysadex.global.App
import com.cysadex.pjsip.PJSUA
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SipIntentServiceTest {
  /**
   * These are read once when the test instance is made, so Koin's global context must already be
   * started by then, or GlobalContext.get() fails.
   */
  private val app = RuntimeEnvironment.getApplication()
  private val holder = GlobalContext.get().get<ServiceManagerHolder>()
  private val registrar = GlobalContext.get().get<CallRegistrar>()
  private val pps = GlobalContext.get().get<PpsDataStore>()

  /** Sends the intent to AppService, as the screens do, and lets the SIP handler's looper run. */
  private fun send(action: String, build: Intent.() -> Unit = {}) {
    val intent = Intent(app, AppService::class.java).setAction(action).apply(build)
    // Flags 0 and start id 1; each call builds a new service instance, so no service state carries
    // between sends except what lives in App and the Koin singletons.
    Robolectric.buildService(AppService::class.java, intent).create().startCommand(0, 1)
    // Idling runs everything queued on the handler's looper, which makes handling synchronous for
    // the test; the `!!` relies on the service having set App.sipIntentService by the time
    // startCommand returns.
    shadowOf(App.sipIntentService!!.looper).idle()
  }

  @Test
  fun loginMakesTheSipSessionWhichRegistersAndPlacesCalls() {
    send("com.cysadex.cp.unyc.call.CALL") { putExtra("NUMBER", "100") }
    // No session and no registration: the intent is thrown away.
    assertNull(holder.sipManager)
    // LOGGED_IN is what creates the session, and it registers the given address straight away.
    send("com.cysadex.cp.unyc.call.LOGGED_IN") { putExtra("SIP_ADDRESS", "sip:me@localhost") }
    val sip = holder.sipManager!!
    // The handler keeps the holder itself, not the session, so a later session made by another
    // login is reached through the same holder.
    assertSame(holder, App.sipIntentService!!.manager)
    assertEquals("sip:me@localhost", registrar.registration)
    assertEquals("sip:me@localhost", sip.pjsua.registeredUri)
    send("com.cysadex.cp.unyc.call.GET_PPS_CONFIG")
    assertEquals(PpsData(false, "sip:me@localhost"), pps.getPpsData())
    // The bare number "100" is turned into the remote "sip:100", and the new call becomes the top
    // call.
    send("com.cysadex.cp.unyc.call.CALL") { putExtra("NUMBER", "100") }
    val call = sip.getCall(sip.topCallId)!!
    assertEquals("sip:100", call.remote)
    // Back to the call in progress: its screen comes back.
    send("com.cysadex.cp.unyc.call.RETURN_TO_CALL")
    // The shadow application records started activities, so the screen intent can be read back
    // without launching it.
    val back = shadowOf(app).nextStartedActivity
    assertEquals(CallScreen::class.java.name, back.component!!.className)
    assertEquals(call.id, back.getIntExtra("CALL_ID", -1))
    send("com.cysadex.cp.unyc.call.MUTE") { putExtra("CALL_ID", call.id) }
    // Mute and post-dial digits are both sent before checking; the digits are kept exactly as
    // given, "#" included.
    send("com.cysadex.cp.unyc.call.CONTINUE_POSTDIAL") { putExtra("CALL_ID", call.id); putExtra("POSTDIAL", "1234#") }
    assertTrue(call.muted)
    assertEquals("1234#", call.dtmf.toString())
    // A plain unregister drops the registration in both pjsua and the registrar but keeps the PPS
    // data; only the clearing variant removes it.
    send("com.cysadex.cp.unyc.call.UNREGISTER")
    assertNull(sip.pjsua.registeredUri)
    assertNull(registrar.registration)
    assertEquals("sip:me@localhost", pps.getPpsData()!!.sipAddress)
    send("com.cysadex.cp.unyc.call.UNREGISTER_AND_CLEAR_PPS_DATA")
    assertNull(pps.getPpsData())
    // Hangs up the call that is still in progress, so it does not stay open at the end of the
    // test.
    sip.pjsua.hangup(call.id, 200)
  }

  @Test
  fun aLoginMakesTheSessionAndARemovedAccountEndsIt() {
    send("com.cysadex.cp.unyc.call.LOGGED_IN") { putExtra("SIP_ADDRESS", "sip:me@localhost") }
    val sip = holder.sipManager!!
    assertEquals("sip:me@localhost", sip.pjsua.registeredUri)
    send("com.cysadex.cp.unyc.AccRemoved")
    // A removed account destroys the session rather than only unregistering it.
    assertTrue(sip.isDestroyed)
    // A destroyed session is no longer held: what comes after is dropped, until a login makes a new one.
    send("com.cysadex.cp.unyc.call.REGISTER") { putExtra("registration_log", "test") }
    assertNull(sip.pjsua.registeredUri)
    assertNull(holder.sipManager)
    send("com.cysadex.cp.unyc.call.LOGGED_IN") { putExtra("SIP_ADDRESS", "sip:me@localhost") }
    assertNotSame(sip, holder.sipManager)
    // Read through the old session's pjsua, the address is registered again after the new login.
    assertEquals("sip:me@localhost", sip.pjsua.registeredUri)
  }

  @Test
  fun aCellularCallTakenHoldsTheCallsOfTheSessionThatLoginMade() {
    send("com.cysadex.cp.unyc.call.LOGGED_IN") { putExtra("SIP_ADDRESS", "sip:me@localhost") }
    val sip = holder.sipManager!!
    val up = sip.pjsua.makeCall("sip:bob")
    // One call stays up; the other is placed and hung up at once, so that only live calls get
    // held.
    val ended = sip.pjsua.makeCall("sip:carol").also { sip.pjsua.hangup(it, 200) }
    val telephony = shadowOf(app.getSystemService(TelephonyManager::class.java))
    telephony.setCallState(TelephonyManager.CALL_STATE_RINGING, "555")
    // Ringing alone starts no service: holds are sent only once the cellular call is taken (off
    // hook).
    assertNull(shadowOf(app).nextStartedService)
    telephony.setCallState(TelephonyManager.CALL_STATE_OFFHOOK, "555")
    // Drains every service intent the shadow recorded; the sequence stops at the first null.
    val holds = generateSequence { shadowOf(app).nextStartedService }.toList()
    assertEquals(setOf("com.cysadex.cp.unyc.call.CALL_HOLD"), holds.map { it.action }.toSet())
    val held = holds.map { it.getIntExtra("CALL_ID", -1) }
    assertTrue(up in held && ended !in held)
    sip.pjsua.hangup(up, 200)
  }

  @Test
  fun appServiceHandsOnlyCallActionsToTheSipHandler() {
    assertTrue(AppService.isSipAction("com.cysadex.cp.unyc.pjsip.CALL_STATE"))
    assertTrue(AppService.isSipAction(Intent.ACTION_MEDIA_BUTTON))
    assertFalse(AppService.isSipAction("com.cysadex.cp.unyc.meeting.JOIN"))
    // A null action is not a SIP action, which keeps intents with no action away from the SIP
    // handler.
    assertFalse(AppService.isSipAction(null))
  }

  @Test
  fun intentHandlerHandsIntentsToEitherOverrideAndIgnoresOtherMessages() {
    val heard = mutableListOf<String?>()
    val handler = object : IntentHandler(app) {
      override fun onHandleIntent(intent: Intent) { heard.add(intent.action) }
    }
    // The handler runs on a looper of its own, not on the main one, so that looper has to be idled
    // separately.
    assertTrue(handler.looper != Looper.getMainLooper())
    handler.sendIntent(Intent("one"))
    // A message whose object is not an Intent is ignored rather than handed to onHandleIntent.
    handler.sendMessage(handler.obtainMessage(0, "not an intent"))
    shadowOf(handler.looper).idle()
    assertEquals(listOf("one"), heard)
    handler.looper.quit()
    // After the looper quits it takes no more messages, so "two" is never heard.
    handler.sendIntent(Intent("two"))
    assertEquals(listOf("one"), heard)
  }
}
