/*
 * Drives the app's IM actions end to end against a local XMPP server. Each test sends an action as
 * an intent to the app's service, then drains the IM service's looper so the action is handled
 * before its result is checked. The base class signs alice in from stored settings, collects
 * replies from a ResultReceiver and local broadcasts into queues, and opens extra Smack
 * connections as other users to send or watch stanzas. Tests check the server's view, the IM
 * content provider's rows, the last analytics event and the scheduled alarms. Teardown logs out,
 * disconnects every peer and quits the service's looper.
 */
package max

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.app.Activity
import android.content.ContentUris
import android.net.Uri
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import com.cysadex.cp.unyc.R
import com.cysadex.im.frontend.textsender.TextSenderFragment
import org.jivesoftware.smackx.filetransfer.FileTransfer
import org.jivesoftware.smackx.filetransfer.OutgoingFileTransfer
import org.robolectric.shadows.ShadowLooper
import android.os.Bundle
import android.os.ResultReceiver
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.cysadex.engine.AppService
import com.cysadex.im.IMProvider
import java.io.File
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import org.jivesoftware.smack.ConnectionConfiguration.SecurityMode
import org.jivesoftware.smack.packet.Message
import org.jivesoftware.smack.tcp.XMPPTCPConnection
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration
import org.jivesoftware.smackx.filetransfer.FileTransferManager as SmackTransfers
import org.jivesoftware.smackx.muc.MultiUserChatManager
import org.jxmpp.jid.impl.JidCreate
import org.jxmpp.jid.parts.Resourcepart
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The IM actions as the app's service hands them to IMIntentService, against prosody on localhost:15222 (.ci/prosody). */
@RunWith(RobolectricTestRunner::class)
abstract class ImTestBase {
  /**
   * The Robolectric application, used as the context for intents, content queries and shadows.
   */
  val app = RuntimeEnvironment.getApplication()
  /**
   * These are getters, not stored values, so each access asks the global Koin context again.
   */
  val koin get() = GlobalContext.get()
  val service get() = koin.get<IMIntentService>()
  /**
   * Fails with a NullPointerException while the holder has no IM processor, so use it only after a
   * login.
   */
  val im get() = koin.get<ServiceManagerHolder>().imProcessor!!
  /**
   * Each entry pairs the ProcessResult whose ordinal was the result code with the reply's bundle;
   * the queue carries replies from the service's thread to the test thread.
   */
  val replies = LinkedBlockingQueue<Pair<ProcessResult, Bundle>>()
  /**
   * Filled by the receiver registered in signIn, which takes only login results and ban-failure
   * errors.
   */
  val broadcasts = LinkedBlockingQueue<Intent>()
  /**
   * Every connection opened by peer, kept so signOut can disconnect them.
   */
  private val peers = mutableListOf<XMPPTCPConnection>()

  @Before
  fun signIn() {
    // Chat is enabled and pointed at the local server on port 15222, with alice's address and
    // password stored, before any action is sent.
    val settings = koin.get<AppSettings>()
    settings.putBoolean(ChatSettings.CHAT_ENABLED, true)
    settings.putString(ChatSettings.SERVER_HOST, "localhost")
    settings.putInt(ChatSettings.SERVER_PORT, 15222)
    koin.get<ImAccount>().apply { address = "alice@localhost"; setStoredPassword("secret") }
    val receiver = object : BroadcastReceiver() {
      override fun onReceive(context: Context, intent: Intent) { broadcasts.add(intent) }
    }
    // Local broadcasts are delivered on the main looper, which is why broadcast idles that looper
    // before polling.
    LocalBroadcastManager.getInstance(app).registerReceiver(receiver, IntentFilter().apply {
      listOf("result.LOGIN", "SHOW_BAN_FAILED_ERROR").forEach { addAction("com.cysadex.cp.unyc.im.$it") }
    })
  }

  @After
  fun signOut() {
    // The safe call skips logout when no processor exists, as in tests that never logged in.
    koin.get<ServiceManagerHolder>().imProcessor?.logout(false, false, "test")
    peers.forEach { it.disconnect() }
    // Quits the IM service's looper so its thread does not outlive the test.
    service.looper.quit()
  }

  /** Sends the action to the app's service and waits until the IM thread has handled it. */
  fun send(action: String, extras: Intent.() -> Unit = {}) {
    // Actions that start with android., such as ACTION_USER_PRESENT, go as they are; the others
    // get the app's IM action prefix. The receiver is added after extras run, so it replaces any
    // receiver extra they put.
    val intent = Intent(app, AppService::class.java).setAction(if (action.startsWith("android.")) action else "com.cysadex.cp.unyc.im.$action").apply(extras)
      .putExtra("receiver", object : ResultReceiver(null) {
        // The result code is used as an index into ProcessResult entries, so it must be a valid
        // ordinal.
        override fun onReceiveResult(code: Int, data: Bundle) { replies.add(ProcessResult.entries[code] to data) }
      })
    deliver(intent)
  }

  fun deliver(intent: Intent) {
    // Each call builds a fresh service instance and starts it with the intent; idling the IM
    // looper afterwards runs the queued work before this returns.
    Robolectric.buildService(AppService::class.java, intent).create().startCommand(0, 1)
    shadowOf(service.looper).idle()
  }

  /**
   * Waits up to 15 seconds and gives null if no reply came; the reply's bundle is dropped.
   */
  fun reply(): ProcessResult? = replies.poll(15, TimeUnit.SECONDS)?.first

  /**
   * Each try idles the main looper so pending local broadcasts arrive, then polls, retrying for up
   * to 15 seconds.
   */
  fun broadcast(): Intent? = within { shadowOf(app.mainLooper).idle(); broadcasts.poll() }

  /** Logs alice in as the app does: IM_LOGIN gets the credentials and sends COMPLETE_IM_LOGIN back to the service. */
  fun login(): ProcessResult {
    send("IM_LOGIN")
    assertEquals(ProcessResult.SUCCESS, reply())
    // Idling again lets the IM thread finish, so the COMPLETE_IM_LOGIN intent it starts is
    // recorded as the next started service.
    shadowOf(service.looper).idle()
    val complete = shadowOf(app).nextStartedService
    assertEquals("alice@localhost", complete.getStringExtra("user_name"))
    deliver(complete)
    // The login outcome arrives as a local broadcast, not as a reply; if none comes within 15
    // seconds this fails on the null.
    return broadcast()!!.getSerializableExtra("login result") as ProcessResult
  }

  /**
   * Each peer logs in with the password secret under the resource desk, without TLS, and is added
   * to peers for signOut.
   */
  fun peer(user: String): XMPPTCPConnection = XMPPTCPConnection(XMPPTCPConnectionConfiguration.builder()
    .setUsernameAndPassword(user, "secret").setXmppDomain("localhost").setHost("localhost").setPort(15222)
    .setSecurityMode(SecurityMode.disabled).setResource("desk").build()).apply { connect(); login(); peers.add(this) }

  /**
   * Returns the text column of every message row in the conversation, in the provider's order; a
   * null text stays in the list.
   */
  fun messages(conversation: String): List<String?> =
    app.contentResolver.query(Uri.withAppendedPath(IMProvider.CONVERSATIONS_URI, conversation), arrayOf("text"), null, null, null)!!
      .use { c -> generateSequence { if (c.moveToNext()) c.getString(0) else null }.toList() }

  /**
   * Calls value every 100 ms, seconds*10 times, and returns its first non-null result; null means
   * time ran out, so callers using !! fail there.
   */
  fun <T> within(seconds: Int = 15, value: () -> T?): T? {
    repeat(seconds * 10) { value()?.let { return it }; Thread.sleep(100) }
    return null
  }

  /**
   * Only message stanzas are queued; the listener is asynchronous, so callers poll with a timeout.
   */
  fun receive(peer: XMPPTCPConnection): LinkedBlockingQueue<Message> =
    LinkedBlockingQueue<Message>().also { q -> peer.addAsyncStanzaListener({ q.add(it as Message) }, { it is Message }) }
}

class ImLoginTest : ImTestBase() {
  @org.junit.Test
  fun loginLogsInAtTheServerAndLogoutEndsIt() {
    assertEquals(ProcessResult.SUCCESS, login())
    // The processor and the shared state holder must both report the login.
    assertTrue(im.isLoggedIn() && koin.get<ImStateHolder>().loggedIn)
    // The address of the last login is kept in settings under this key.
    assertEquals("alice@localhost", koin.get<AppSettings>().getString("com.cysadex.cp.unyc.LastLoggedInImAddress", true))
    val connection = im.xmppConnection!!
    send("IM_LOGOUT") { putExtra("user signed out", true) }
    assertEquals(ProcessResult.SUCCESS, reply())
    // The connection was kept in a local before logout, so this checks that same object.
    assertTrue(!connection.isConnected)
    // The last analytics event must record success with no single sign-on provider.
    assertEquals(mapOf("Result" to "Success", "SSO IDP" to "None"), koin.get<Analytics>().events.last().properties)
  }

  @org.junit.Test
  fun aWrongPasswordFailsAndActionsThenCannotConnect() {
    // Changing the stored password before login makes the server reject alice.
    koin.get<ImAccount>().setStoredPassword("wrong")
    assertEquals(ProcessResult.ERROR_AUTHENTICATION, login())
    // An action needing the connection fails: its reply says so, and IM stays logged out.
    send("SEND_FILE") { putExtra("remote jid", "bob@localhost") }
    assertEquals(ProcessResult.ERROR_AUTHENTICATION, reply())
    // The failed action leaves the shared state logged out.
    assertTrue(!koin.get<ImStateHolder>().loggedIn)
  }

  @org.junit.Test
  fun aSingleSignOnTokenStandsForThePassword() {
    ClickHandlersSupport.online()
    koin.get<AppSettings>().putString(AppSettings.CLIENT_ID_KEY, "client-1")
    // Signs in through the provider with a throwaway activity; the empty callback ignores the
    // outcome.
    koin.get<AzureAuthProvider>().signIn(Robolectric.buildActivity(android.app.Activity::class.java).setup().get()) {}
    send("IM_LOGIN")
    shadowOf(app.mainLooper).idle()
    // Both loopers are drained, main first, before the started service is read.
    shadowOf(service.looper).idle()
    // The provider's fresh token, not the stored password.
    assertTrue(shadowOf(app).nextStartedService.getStringExtra("password")!!.matches(Regex("[0-9a-f-]{36}")))
    // The provider's account client is held on the class and outlives the test, so it is cleared
    // here.
    AzureAuthProvider.accountClient = null
  }

  @org.junit.Test
  fun noCredentialsAreAskedWhenImIsOff() {
    koin.get<AppSettings>().putBoolean(ChatSettings.CHAT_ENABLED, false)
    send("IM_LOGIN")
    assertEquals(ProcessResult.SUCCESS, reply())
    shadowOf(service.looper).idle()
    // With chat off, the action still succeeds but starts no service with credentials.
    assertNull(shadowOf(app).nextStartedService)
  }
}

class ImMessagesTest : ImTestBase() {
  @org.junit.Test
  fun messagesAreSentResentAckedAndDeleted() {
    // Bob's queue is set up before alice logs in, so no message sent to him is missed.
    val bob = receive(peer("bob"))
    login()
    send("SEND_MESSAGE") {
      putExtra("remote jids", arrayOf("bob@localhost")); putExtra("conversation id", "bob@localhost"); putExtra(Intent.EXTRA_TEXT, "hi")
    }
    assertEquals(ProcessResult.SUCCESS, reply())
    assertEquals("hi", bob.poll(15, TimeUnit.SECONDS)!!.body)
    // Waits for the sent message's row to reach delivery_state 1, then takes its _id for the
    // resend and delete actions.
    val id = within { app.contentResolver.query(Uri.withAppendedPath(IMProvider.CONVERSATIONS_URI, "bob@localhost"), arrayOf("_id"), "delivery_state = 1", null, null)!!.use { if (it.moveToFirst()) it.getLong(0) else null } }!!
    send("RESEND_MESSAGE") { putExtra("conversation id", "bob@localhost"); putExtra("message id", id) }
    assertEquals("hi", bob.poll(15, TimeUnit.SECONDS)!!.body)
    assertEquals(ProcessResult.SUCCESS, reply())
    // The resend gives exactly one reply; nothing more comes within a second.
    assertNull(replies.poll(1, TimeUnit.SECONDS))
    // The error report's chat section has them.
    assertTrue(EventBucket.SENT_IMS.contents().contains("/" + PhoneNumberUtil.INSTANCE.redact("bob@localhost") + "/"))
    send("ACK_CHATS") { putExtra("conversation ids", arrayOf("bob@localhost")) }
    // ACK_CHATS sets the acked column of the conversation's first row to 1.
    assertEquals(1, app.contentResolver.query(Uri.withAppendedPath(IMProvider.CONVERSATIONS_URI, "bob@localhost"), arrayOf("acked"), null, null, null)!!.use { it.moveToFirst(); it.getInt(0) })
    send("INFORM_CURRENT_CHAT") { putExtra("conversation ids", arrayOf("bob@localhost")) }
    // INFORM_CURRENT_CHAT stores the given ids as the processor's current conversations.
    assertEquals(listOf("bob@localhost"), im.currentConversationIds!!.toList())
    send("DELETE_MESSAGE") { putExtra("conversation id", "bob@localhost"); putExtra("message id", id) }
    // After DELETE_MESSAGE the conversation holds no message rows.
    assertEquals(emptyList<String>(), messages("bob@localhost"))
    // Without a conversation id nothing is sent, and no reply comes.
    replies.clear()
    send("SEND_MESSAGE") { putExtra(Intent.EXTRA_TEXT, "lost") }
    assertNull(replies.poll(1, TimeUnit.SECONDS))
  }

  @org.junit.Test
  fun deletingAConversationRemovesItsMessagesAndIsTracked() {
    login()
    // Writes a row straight into the message store, without the server, so the deletion has
    // something to remove.
    im.getMessageStore().insert("carol@localhost", android.content.ContentValues().apply { put("text", "old") })
    send("DELETE_CONVERSATION") { putExtra("conversation ids", arrayOf("carol@localhost")); putExtra("user prompted", true) }
    assertEquals(emptyList<String>(), messages("carol@localhost"))
    // The last analytics event records a one-to-one deletion that succeeded.
    assertEquals(mapOf("Type" to "One to one", "Result" to "Success"), koin.get<Analytics>().events.last().properties)
  }

  @org.junit.Test
  fun chatStatesRosterPresenceAndPings() {
    val bob = receive(peer("bob"))
    login()
    send("CHAT_STATE_CHANGED") {
      putExtra("conversation id", "bob@localhost"); putExtra("remote jids", arrayOf("bob@localhost")); putExtra("chat state", 1)
    }
    assertEquals(ProcessResult.SUCCESS, reply())
    // Bob gets a message carrying the chat-states namespace extension.
    assertTrue(bob.poll(15, TimeUnit.SECONDS)!!.hasExtension("http://jabber.org/protocol/chatstates"))
    send("ADD_TO_ROSTER") { putExtra("remote jid", "bob@localhost"); putExtra("nickname", "Bob") }
    assertEquals(ProcessResult.SUCCESS, reply())
    // Alice's roster, read from her own Smack connection, shows what the server sent her.
    val roster = org.jivesoftware.smack.roster.Roster.getInstanceFor(im.xmppConnection)
    // Polls until bob's entry is on the roster; its name is the nickname given.
    assertEquals("Bob", within { roster.getEntry(JidCreate.bareFrom("bob@localhost")) }!!.name)
    send("REMOVE_FROM_ROSTER") { putExtra("remote jid", "bob@localhost") }
    assertEquals(ProcessResult.SUCCESS, reply())
    // The server refuses alice on her own roster: the nickname waits for the roster sync of the next login, which applies it.
    send("ADD_TO_ROSTER") { putExtra("remote jid", "alice@localhost"); putExtra("nickname", "Me") }
    assertEquals(ProcessResult.ERROR_NOT_ALLOWED, reply())
    // The refused nickname is kept in pendingNicknames, keyed by address.
    assertEquals(mapOf("alice@localhost" to "Me"), im.pendingNicknames)
    // Dropping the connection and running IM_LOGIN and its completion call logs alice in again;
    // the poll below waits until pendingNicknames is empty.
    im.xmppConnection!!.disconnect()
    send("IM_LOGIN")
    shadowOf(service.looper).idle()
    deliver(shadowOf(app).nextStartedService)
    assertTrue(within { true.takeIf { im.pendingNicknames.isEmpty() } }!!)
    replies.clear()
    send("REMOVE_FROM_ROSTER") { putExtra("remote jid", "nobody@localhost") }
    // Removing someone who is not on the roster fails, and the failure is recorded in analytics.
    assertEquals(ProcessResult.ERROR_FAILED, reply())
    assertEquals(mapOf("Result" to "Failure"), koin.get<Analytics>().events.last().properties)
    send(Intent.ACTION_USER_PRESENT)
    // The system action goes without the IM prefix and is still answered with SUCCESS.
    assertEquals(ProcessResult.SUCCESS, reply())
    // The login scheduled the keep-alive: its alarm sends WAKE, which pings and schedules the next.
    val alarms = shadowOf(app.getSystemService(android.app.AlarmManager::class.java))
    // The alarm's PendingIntent holds the WAKE intent; delivering it runs one ping.
    deliver(shadowOf(alarms.nextScheduledAlarm!!.operation).savedIntent)
    assertEquals(1, koin.get<PingScheduler>().stats.count)
    // The interval is reported in whole seconds, INTERVAL_MS divided by 1000.
    assertEquals(PingScheduler.INTERVAL_MS / 1000, koin.get<PingScheduler>().intervalSeconds)
    assertTrue(koin.get<ImStateHolder>().loggedIn)
    // After the ping, the next alarm lies in the future.
    assertTrue(alarms.peekNextScheduledAlarm()!!.triggerAtTime > System.currentTimeMillis())
    // A network that comes back reaches the app's service, whose IM handler connects again.
    im.xmppConnection!!.disconnect()
    val connectivity = app.getSystemService(android.net.ConnectivityManager::class.java)
    // Cleared so the next started service is the one the network callback causes.
    shadowOf(app).clearStartedServices()
    // Every registered network callback is told the active network is available.
    shadowOf(connectivity).networkCallbacks.forEach { it.onAvailable(connectivity.activeNetwork!!) }
    deliver(shadowOf(app).nextStartedService)
    assertTrue(im.isLoggedIn())
    send("IM_LOGOUT")
    // Logging out leaves no alarm scheduled.
    assertNull(alarms.peekNextScheduledAlarm())
  }
}

class ImGroupChatTest : ImTestBase() {
  @org.junit.Test
  fun groupChatsAreMadeInvitedRenamedBannedAndLeft() {
    val bob = peer("bob")
    val invited = LinkedBlockingQueue<String>()
    // Registered before alice logs in and creates the room, so bob's invitation is caught; it
    // queues the room's address.
    MultiUserChatManager.getInstanceFor(bob).addInvitationListener { _, room, _, _, _, _, _ -> invited.add(room.room.toString()) }
    login()
    send("CREATE_GROUP_CHAT") { putExtra("subject", "Plans") }
    val created = replies.poll(15, TimeUnit.SECONDS)!!
    assertEquals(ProcessResult.SUCCESS, created.first)
    // The new room's address comes back in the reply bundle and is the conversation id for every
    // later action.
    val room = created.second.getString("conversation id")!!
    send("INVITE_GROUP_CHAT_PARTICIPANTS") { putExtra("conversation id", room); putExtra("remote jids", arrayOf("bob@localhost")) }
    assertEquals(ProcessResult.SUCCESS, reply())
    assertEquals(room, invited.poll(15, TimeUnit.SECONDS))
    val bobsRoom = MultiUserChatManager.getInstanceFor(bob).getMultiUserChat(JidCreate.entityBareFrom(room))
    // Bob joins so he can see the subject change and later the ban.
    bobsRoom.join(Resourcepart.from("bob"))
    send("SET_GROUP_CHAT_SUBJECT") { putExtra("conversation id", room); putExtra("subject", "New plans") }
    assertEquals(ProcessResult.SUCCESS, reply())
    // Polls until bob's copy of the room shows the new subject.
    assertEquals("New plans", within { bobsRoom.subject.takeIf { it == "New plans" } })
    send("HANDLE_NON_RESPONDING_INVITEES") { putExtra("conversation id", room) }
    // The reply is awaited only to wait for the action to finish; its result is not checked.
    reply()
    // With bob joined, the room's invite state must read 1.
    assertEquals(1, im.groupChats!!.getInviteState(im.groupChats!!.findRoom(room)!!))
    send("BAN_GROUP_CHAT_PARTICIPANT") { putExtra("conversation id", room); putExtra("remote jid", "bob@localhost") }
    assertEquals(ProcessResult.SUCCESS, reply())
    // The ban shows up as bob's room no longer being joined.
    assertTrue(within { true.takeIf { !bobsRoom.isJoined } }!!)
    send("LEAVE_GROUP_CHAT") { putExtra("conversation id", room) }
    assertEquals(ProcessResult.SUCCESS, reply())
    // After leaving, the processor no longer finds the room.
    assertNull(im.groupChats!!.findRoom(room))
  }

  @org.junit.Test
  fun aBanOrInviteOutsideARoomFails() {
    login()
    send("BAN_GROUP_CHAT_PARTICIPANT") {
      putExtra("conversation id", "none@conference.localhost"); putExtra("remote jid", "bob@localhost"); putExtra("participant name", "Bob")
    }
    // For a room alice is not in, the ban failure arrives as a broadcast carrying the participant
    // name given.
    assertEquals("Bob", broadcast()!!.getStringExtra("participant name"))
    assertEquals("Failure - Not in room", koin.get<Analytics>().events.last().properties["Result"])
    // Takes the ban's reply off the queue, so the next reply read belongs to the invite.
    reply()
    send("INVITE_GROUP_CHAT_PARTICIPANTS") { putExtra("conversation id", "none@conference.localhost"); putExtra("remote jids", arrayOf("bob@localhost")) }
    assertEquals(ProcessResult.ERROR_NO_GROUP_CHAT, reply())
    // Both actions need a room alice is in, so each answers ERROR_NO_GROUP_CHAT.
    for (action in listOf("SET_GROUP_CHAT_SUBJECT", "LEAVE_GROUP_CHAT")) {
      send(action) { putExtra("conversation id", "none@conference.localhost") }
      assertEquals(ProcessResult.ERROR_NO_GROUP_CHAT, reply())
    }
  }
}

class ImFilesTest : ImTestBase() {
  @org.junit.Test
  fun filesAreSentAndReceived() {
    val received = LinkedBlockingQueue<String>()
    // Bob is set to accept offers before alice logs in.
    val bob = bobAccepting(received)
    login()
    val file = File(app.cacheDir, "note.txt").apply { writeText("hello file") }
    // The full address with the resource desk reaches the connection that peer opened under that
    // resource.
    send("SEND_FILE") { putExtra("file uri", Uri.fromFile(file)); putExtra("remote jid", "bob@localhost/desk") }
    assertEquals(ProcessResult.SUCCESS, reply())
    assertEquals("hello file", received.poll(20, TimeUnit.SECONDS))
    // The conversation's first row is the sent file's message, used as the item to resend.
    val sent = app.contentResolver.query(Uri.withAppendedPath(IMProvider.CONVERSATIONS_URI, "bob@localhost"), arrayOf("_id"), null, null, null)!!.use { it.moveToFirst(); it.getLong(0) }
    send("RESEND_FILE") { putExtra("item id", sent); putExtra("remote jid", "bob@localhost/desk") }
    assertEquals(ProcessResult.SUCCESS, reply())
    assertEquals("hello file", received.poll(20, TimeUnit.SECONDS))
    // Bob sends one back: it waits as a message until accepted, then lands in the app's files.
    offer(bob, "reply.txt")
    // The item id is the transfer row linked to the offered message, not the message's id.
    send("RECEIVE_FILE") { putExtra("item id", offered("reply.txt").second) }
    assertEquals(ProcessResult.SUCCESS, reply())
    // Polls until the saved file holds all four bytes sent, then reads it.
    assertEquals("back", within { File(app.filesDir, "filetransfer/reply.txt").takeIf { it.length() == 4L }?.readText() })
    // An offer whose message is deleted is refused, and its transfer row says cancelled.
    val out = offer(bob, "unwanted.txt")
    val (message, transfer) = offered("unwanted.txt")
    send("DELETE_MESSAGE") { putExtra("conversation id", "bob@localhost"); putExtra("message id", message); putExtra("file transfer id", transfer) }
    // Bob's outgoing transfer ends up refused once alice deletes the message.
    assertEquals(FileTransfer.Status.refused, within { out.status.takeIf { it == FileTransfer.Status.refused } })
    assertEquals(3, app.contentResolver.query(ContentUris.withAppendedId(IMProvider.FILE_TRANSFER_URI, transfer), arrayOf("status"), null, null, null)!!.use { it.moveToFirst(); it.getInt(0) })
    // The offer's text no longer shows in the conversation.
    assertTrue("unwanted.txt" !in messages("bob@localhost"))
  }

  @org.junit.Test
  fun aFilePickedOnTheChatScreenGoesToTheOnlineRecipient() {
    val received = LinkedBlockingQueue<String>()
    val bob = bobAccepting(received)
    login()
    ClickHandlersSupport.online()
    val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
    // The fragment gets bob's address as its recipient argument.
    val sender = TextSenderFragment().apply { arguments = Bundle().apply { putString("recipient", "bob@localhost") } }
    activity.supportFragmentManager.beginTransaction().add(android.R.id.content, sender).commitNow()
    // Bob says he is online until alice's roster has it.
    assertEquals(true, within { bob.sendStanza(bob.stanzaFactory.buildPresenceStanza().to("alice@localhost").build()); true.takeIf { im.isOnline("bob@localhost") } })
    // Opens the file share dialog from the attach-file button and clicks the given item in its
    // list, idling the main looper after each step.
    fun choose(option: Int) {
      sender.requireView().findViewById<View>(R.id.text_sender_attach_file).performClick()
      ShadowLooper.idleMainLooper()
      val share = activity.supportFragmentManager.findFragmentByTag("com.cysadex.im.fileshare.FileShareDialog") as DialogFragment
      shadowOf((share.dialog as AlertDialog).listView).performItemClick(option)
      ShadowLooper.idleMainLooper()
    }
    // The attachment menu closes as the file share dialog opens; its first choice opens the picker for photos and videos, the second the one for documents.
    sender.requireView().findViewById<View>(R.id.text_sender_attach).performClick()
    choose(0)
    assertEquals(View.GONE, sender.requireView().findViewById<View>(R.id.text_sender_attachment_menu).visibility)
    // The first choice starts an activity for result whose MIME types are limited to images and
    // videos.
    val media = shadowOf(activity).nextStartedActivityForResult.intent
    assertEquals(listOf("image/*", "video/*"), media.getStringArrayExtra(Intent.EXTRA_MIME_TYPES)!!.toList())
    choose(1)
    // peek leaves the document picker's request in place, so receiveResult can answer it with the
    // file's uri.
    val picker = shadowOf(activity).peekNextStartedActivityForResult().intent
    val file = File(app.cacheDir, "plan.txt").apply { writeText("the plan") }
    // Cleared so the next started service is the send that the picked file causes.
    shadowOf(app).clearStartedServices()
    shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
    deliver(shadowOf(app).nextStartedService)
    assertEquals("the plan", received.poll(20, TimeUnit.SECONDS))
  }

  /** Bob, who accepts each file offered to him and puts its text on [received]. */
  fun bobAccepting(received: LinkedBlockingQueue<String>): XMPPTCPConnection = peer("bob").also { bob ->
    SmackTransfers.getInstanceFor(bob).addFileTransferListener { request ->
      Thread { received.add(request.accept().receiveFile().bufferedReader().readText()) }.start()
    }
  }

  /**
   * Offers four bytes of text to alice's full address with the resource mobile, using the name as
   * both the file name and the description.
   */
  fun offer(bob: XMPPTCPConnection, name: String): OutgoingFileTransfer =
    SmackTransfers.getInstanceFor(bob).createOutgoingFileTransfer(JidCreate.entityFullFrom("alice@localhost/mobile"))
      .apply { sendStream("back".byteInputStream(), name, 4, name) }

  /** The message of the file offered under [name], as the IM store keeps it, and the transfer row it carries. */
  fun offered(name: String): Pair<Long, Long> = within {
    // Matches rows with dir 0 whose text is the file name, then finds the message's transfer row;
    // a null at either step makes within try again.
    app.contentResolver.query(Uri.withAppendedPath(IMProvider.CONVERSATIONS_URI, "bob@localhost"), arrayOf("_id"), "dir = 0 AND text = ?", arrayOf(name), null)!!
      .use { if (it.moveToFirst()) it.getLong(0) else null }
      ?.let { message ->
        app.contentResolver.query(ContentUris.withAppendedId(IMProvider.MESSAGE_FILE_TRANSFER_URI, message), arrayOf("_id"), null, null, null)!!
          .use { if (it.moveToFirst()) message to it.getLong(0) else null }
      }
  }!!

  @org.junit.Test
  fun anEmptyFileIsRefused() {
    login()
    val file = File(app.cacheDir, "empty.txt").apply { writeText("") }
    send("SEND_FILE") { putExtra("file uri", Uri.fromFile(file)); putExtra("remote jid", "bob@localhost/desk") }
    // An empty file is refused, and no message row is written for it.
    assertEquals(ProcessResult.ERROR_FILE_TRANSFER, reply())
    assertEquals(emptyList<String>(), messages("bob@localhost"))
    // The last analytics event records the failure as invalid.
    assertEquals("Failure - Invalid", koin.get<Analytics>().events.last().properties["Result"])
  }
}
