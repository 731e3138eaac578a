package max

import android.content.ContentValues
import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.cysadex.im.IMProvider
import com.cysadex.im.IMShutdownHandler
import java.io.File
import java.io.FileInputStream
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import org.jivesoftware.smack.ConnectionConfiguration.SecurityMode
import org.jivesoftware.smack.SmackException
import org.jivesoftware.smack.XMPPException
import org.jivesoftware.smack.chat2.Chat
import org.jivesoftware.smack.chat2.ChatManager
import org.jivesoftware.smack.packet.Presence
import org.jivesoftware.smack.roster.Roster
import org.jivesoftware.smack.tcp.XMPPTCPConnection
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration
import org.jivesoftware.smackx.chatstates.ChatStateManager
import org.jivesoftware.smackx.filetransfer.FileTransferNegotiator
import org.jivesoftware.smackx.filetransfer.FileTransfer
import org.jxmpp.jid.EntityFullJid
import org.jxmpp.jid.Jid
import org.jxmpp.jid.impl.JidCreate
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import org.koin.core.component.inject

/**
 * The IM engine: the user's XMPP connection (Smack) to the server the chat settings name, with its
 * chats, chat states, roster, group chats and file transfers, and the IM store the actions read and write.
 */
class IMProcessor(@JvmField val context: Context) : KoinComponent {
  /** Hears how an attempt to be connected (and the action that waited on it) ended. */
  fun interface ConnectedCallback {
    fun dispatch(result: ProcessResult)
  }

  @JvmField val resolver = context.contentResolver
  @JvmField var retrievingCredentials = false
  @JvmField val handler = Handler(Looper.myLooper() ?: Looper.getMainLooper())
  @JvmField var loginExtras: Bundle? = null
  @JvmField val avatarWriter: Lazy<AvatarFileWriter> = lazy { AvatarFileWriter() }
  @JvmField val loginLock = Any()
  @JvmField @Volatile var xmppConnection: XMPPTCPConnection? = null
  @JvmField val loginManager = LoginManager(this)
  @JvmField val broadcaster: Lazy<LocalBroadcastManager> = inject()
  @JvmField val stateHolder: Lazy<ImStateHolder> = inject()
  @JvmField val chatListUpdater = ConversationList(resolver)
  @JvmField var currentConversationIds: Array<String>? = null
  @JvmField var activeConversations: Array<String>? = null
  @JvmField val taskRunner = TaskRunner()
  @JvmField val taskGroup = "im"
  @JvmField var groupChats: GroupChatManager? = null
  @JvmField var chatStateManager: ChatStateManager? = null
  @JvmField val pendingNicknames = HashMap<String, String?>()
  private val imManager = ImManager(this)
  private val messageStore = MessageStore(resolver)
  private val syncManager = SyncManager(this)
  private val cometClient = CometClient(this)

  fun getImManager() = imManager
  fun getAccountSettings(): ImAccount = get()
  fun getSsoSettings(): AppSettings = get()
  fun getAvatarStore() = AvatarStore(resolver)
  fun getSyncManager() = syncManager
  fun getUsageTracker(): Analytics = get()
  fun getAnalytics(): Analytics = get()
  fun getContentStore() = messageStore
  fun getMessageStore() = messageStore
  fun getConversationList() = chatListUpdater
  fun getToaster() = Toaster(context)
  fun getBreadcrumbs() = Breadcrumbs
  fun getRoster() = ImRoster(this)
  fun getCometClient() = cometClient

  fun isLoggedIn() = xmppConnection?.isAuthenticated == true

  /** The credentials are in: the retrieval is over, and a connection left from before is closed. */
  fun prepareLogin() {
    retrievingCredentials = false
    xmppConnection?.disconnect()
    xmppConnection = null
  }

  /** Connects and logs in with [loginExtras] ("user_name", "password") at the chat settings' server. */
  fun login(): ProcessResult {
    val extras = loginExtras ?: return ProcessResult.ERROR_NOT_LOGGED_IN
    xmppConnection?.disconnect()
    val settings: ChatSettings = get()
    val connection = try {
      val user = JidCreate.entityBareFrom(extras.getString("user_name"))
      XMPPTCPConnection(XMPPTCPConnectionConfiguration.builder()
        .setUsernameAndPassword(user.localpart, extras.getString("password") ?: "")
        .setXmppDomain(user.asDomainBareJid())
        .setHost(settings.getServerHost() ?: user.domain.toString())
        .setPort(settings.getServerPort())
        .setSecurityMode(SecurityMode.ifpossible)
        .setResource("mobile")
        .setConnectTimeout(10_000)
        .build())
    } catch (e: Exception) {
      LOG.log("Invalid IM address: $e", 6)
      return ProcessResult.ERROR_AUTHENTICATION
    }
    connection.replyTimeout = 10_000
    // The roster hears the peers' presences from the login on.
    Roster.getInstanceFor(connection)
    try {
      connection.connect()
      connection.login()
    } catch (e: Exception) {
      LOG.log("IM login failed: $e", 5)
      connection.disconnect()
      return if (e is XMPPException || e is SmackException.NoResponseException && connection.isConnected) ProcessResult.ERROR_AUTHENTICATION
      else ProcessResult.ERROR_UNABLE_TO_CONTACT_SERVER
    }
    xmppConnection = connection
    chatStateManager = ChatStateManager.getInstance(connection)
    groupChats = GroupChatManager(connection, getAnalytics())
    // Transfers go in-band, through the server.
    FileTransferNegotiator.IBB_ONLY = true
    ChatManager.getInstanceFor(connection).addIncomingListener { from, message, _ ->
      messageStore.insert(from.toString().lowercase(), ContentValues().apply {
        put("remote_jid", from.toString()); put("dir", 0); put("type", 0); put("text", message.body)
        put("date", System.currentTimeMillis()); put("remote_id", message.stanzaId); put("acked", 0)
      })
    }
    FileTransferManager.listen(this, connection)
    get<PingScheduler>().schedule(context)
    return ProcessResult.SUCCESS
  }

  /** The previous user's data goes: their messages and transfers, and the nicknames waiting for the roster. */
  fun onUserChanged() {
    resolver.delete(IMProvider.CONVERSATIONS_URI, null, null)
    pendingNicknames.clear()
  }

  /** Once connected, sends the user's presence (when [sendPresence]); [callback] hears the result. */
  fun updatePresence(sendPresence: Boolean, callback: ConnectedCallback) {
    loginManager.ensureConnected(loginExtras, false) { result ->
      var outcome = result
      if (result.isSuccess() && sendPresence) {
        try {
          xmppConnection!!.sendStanza(xmppConnection!!.stanzaFactory.buildPresenceStanza().ofType(Presence.Type.available).build())
        } catch (e: Exception) {
          outcome = ProcessResult.ERROR_UNABLE_TO_CONTACT_SERVER
        }
      }
      callback.dispatch(outcome)
    }
  }

  fun acknowledgeChats(ids: Array<String>) = ids.forEach { acknowledgeChat(it, false) }

  /** Marks the conversation's messages (every conversation's when [id] is null) as seen. */
  fun acknowledgeChat(id: String?, refresh: Boolean) {
    val uri = if (id == null) IMProvider.CONVERSATIONS_URI else Uri.withAppendedPath(IMProvider.CONVERSATIONS_URI, id)
    resolver.update(uri, ContentValues().apply { put("acked", 1) }, null, null)
    if (refresh) chatListUpdater.refresh()
  }

  /**
   * Sends the stored message [messageId] to the room of a group conversation (send_as 2), or to each of
   * [jids]; its row turns sent (delivery_state 1, with the stanza id) or failed (3).
   */
  fun sendMessage(jids: Array<String>?, conversationId: String, text: String?, messageId: Long, store: Boolean, sendAs: Int, callback: ConnectedCallback) {
    loginManager.ensureConnected(loginExtras, false) { connected ->
      var result = connected
      var stanzaId: String? = null
      if (connected.isSuccess()) {
        try {
          val connection = xmppConnection!!
          val message = connection.stanzaFactory.buildMessageStanza().setBody(text).build()
          stanzaId = message.stanzaId
          if (sendAs == 2 || ChatIds.isGroupChat(conversationId)) {
            val room = groupChats?.findRoom(conversationId) ?: throw IllegalStateException("Not in room")
            room.sendMessage(message.asBuilder())
          } else {
            for (jid in jids!!) ChatManager.getInstanceFor(connection).chatWith(JidCreate.entityBareFrom(jid)).send(message)
          }
        } catch (e: Exception) {
          LOG.log("Failed to send message: $e", 5)
          result = if (e is IllegalStateException) ProcessResult.ERROR_NO_GROUP_CHAT else ProcessResult.ERROR_UNABLE_TO_CONTACT_SERVER
        }
      }
      // The error report's chat section: sent messages (their id is left out of the report), and failed ones with why.
      val line = SimpleDateFormat("HH:mm:ss", Locale.US).format(Date()) + "/" + PhoneNumberUtil.INSTANCE.redact(conversationId)
      if (result.isSuccess()) EventBucket.SENT_IMS.add("$line/$stanzaId") else EventBucket.FAILED_IMS.add("$line: $result")
      if (store) {
        resolver.update(Uri.withAppendedPath(IMProvider.CONVERSATIONS_URI, "$conversationId/$messageId"), ContentValues().apply {
          put("delivery_state", if (result.isSuccess()) 1 else 3)
          if (result.isSuccess()) put("remote_id", stanzaId)
        }, null, null)
      }
      callback.dispatch(result)
    }
  }

  /** Starts sending the file of transfer [transferId] to [jid] (a full address, or a bare one that is online), in the background. */
  fun sendFile(transferId: Long, jid: Jid, path: String?, name: String?, messageId: Long): ProcessResult {
    val connection = xmppConnection ?: return ProcessResult.ERROR_NOT_LOGGED_IN
    // A bare address goes to where the peer is online.
    val peer = if (jid is EntityFullJid) jid else Roster.getInstanceFor(connection).getPresence(jid.asBareJid()).from
    if (peer !is EntityFullJid || path == null) {
      LOG.log("File transfer needs the peer online or its full address", 5)
      TRANSFERS.setStatus(resolver, transferId, 3)
      return ProcessResult.ERROR_FILE_TRANSFER
    }
    val file = File(path)
    val transfer = org.jivesoftware.smackx.filetransfer.FileTransferManager.getInstanceFor(connection).createOutgoingFileTransfer(peer)
    synchronized(FileTransferManager.outgoingTransfers) { FileTransferManager.outgoingTransfers[transferId] = transfer }
    transfer.sendStream(FileInputStream(file), name ?: file.name, file.length(), name)
    Thread({
      while (!transfer.isDone) Thread.sleep(100)
      synchronized(FileTransferManager.outgoingTransfers) { FileTransferManager.outgoingTransfers.remove(transferId) }
      TRANSFERS.setStatus(resolver, transferId, if (transfer.status == FileTransfer.Status.complete) 2 else 3)
      chatListUpdater.refresh()
    }, "FileTransfer: $messageId").start()
    return ProcessResult.SUCCESS
  }

  /** Group chats are handled once connected. */
  fun prepareGroupChat() {
    val connection = xmppConnection
    if (groupChats == null && connection != null) groupChats = GroupChatManager(connection, getAnalytics())
  }

  fun addActiveConversation(id: String, refresh: Boolean) {
    activeConversations = (activeConversations ?: emptyArray()) + id
    if (refresh) chatListUpdater.refresh()
  }

  fun setActiveConversations(ids: Array<String>?) {
    activeConversations = ids
    acknowledgeChats(ids ?: emptyArray())
  }

  /** The one-to-one chat with [jid], or null when not connected or the address is invalid. */
  fun findChat(jid: String): Chat? = try {
    xmppConnection?.let { ChatManager.getInstanceFor(it).chatWith(JidCreate.entityBareFrom(jid)) }
  } catch (e: Exception) {
    null
  }

  /** Whether the peer's presence, as the roster has heard it, is online. */
  fun isOnline(jid: String): Boolean =
    xmppConnection?.let { runCatching { Roster.getInstanceFor(it).getPresence(JidCreate.bareFrom(jid)).isAvailable }.getOrNull() } == true

  /** Adds [jid] to the roster under [nickname] and asks for its presence. */
  fun addToRoster(jid: String, nickname: String?): ProcessResult {
    val connection = xmppConnection ?: return ProcessResult.ERROR_NOT_LOGGED_IN
    return try {
      Roster.getInstanceFor(connection).createItemAndRequestSubscription(JidCreate.bareFrom(jid), nickname, null)
      ProcessResult.SUCCESS
    } catch (e: Exception) {
      LOG.log("Failed to add to roster: $e", 5)
      GroupChatManager.resultFor(e)
    }
  }

  /** Disconnects; a removed account's messages and settings go too. */
  fun logout(userSignedOut: Boolean, removeAccount: Boolean, reason: String) {
    LOG.log("Logout ($reason), user signed out: $userSignedOut", 4)
    synchronized(loginLock) {
      xmppConnection?.disconnect()
      xmppConnection = null
      loginExtras = null
      groupChats = null
    }
    stateHolder.value.setLoggedIn(false)
    get<PingScheduler>().cancel(context)
    if (IMShutdownHandler.activeProcessor === this) IMShutdownHandler.activeProcessor = null
    if (removeAccount) {
      onUserChanged()
      getAccountSettings().apply { address = null; setStoredPassword(null) }
    }
  }

  /** The files of transfers: their sizes and states (0 waiting, 1 accepted, 2 done, 3 failed). */
  class Transfers {
    fun getSize(context: Context, transferUri: Uri): Long = IMProvider.FILE_HELPER.getPath(context, transferUri)?.let { File(it).length() } ?: 0

    fun setStatus(resolver: android.content.ContentResolver, transferId: Long, status: Int) {
      resolver.update(android.content.ContentUris.withAppendedId(IMProvider.FILE_TRANSFER_URI, transferId), ContentValues().apply { put("status", status) }, null, null)
    }
  }

  companion object {
    @JvmField val LOG = Logger(IMProcessor::class.java)
    @JvmField val TRANSFERS = Transfers()
  }
}
