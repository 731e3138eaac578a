package max

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.ContentResolver
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.SparseIntArray
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.cysadex.engine.AppService
import com.cysadex.im.IMProvider
import java.io.File
import java.util.concurrent.Executors
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import org.jivesoftware.smack.roster.Roster
import org.jivesoftware.smackx.ping.PingManager
import org.jxmpp.jid.Jid
import org.jxmpp.jid.impl.JidCreate
import org.koin.core.context.GlobalContext

// The small parts of the IM engine (IMProcessor) and of its intent actions.

/** How an IM action ended: its code, and the outcome analytics report. */
enum class ProcessResult(@JvmField val code: Int, @JvmField val outcome: AnalyticsOutcome) {
  SUCCESS(0, AnalyticsOutcome.Companion.SUCCESS),
  ERROR_FAILED(-1, AnalyticsOutcome.Companion.FAILURE),
  ERROR_UNABLE_TO_CONTACT_SERVER(-2, AnalyticsOutcome.Companion.NO_CONNECTION),
  ERROR_AUTHENTICATION(-3, AnalyticsOutcome.Companion.FAILURE),
  ERROR_NOT_LOGGED_IN(-4, AnalyticsOutcome.Companion.NO_CONNECTION),
  ERROR_NO_SERVICE(-5, AnalyticsOutcome.Companion.FAILURE),
  ERROR_FILE_TRANSFER(-6, AnalyticsOutcome.Companion.FAILURE),
  ERROR_NO_GROUP_CHAT(-7, AnalyticsOutcome.Companion.NOT_IN_ROOM),
  ERROR_NOT_ALLOWED(-8, AnalyticsOutcome.Companion.NOT_ALLOWED);

  fun isSuccess() = this == SUCCESS
}

/** The "Result" analytics report for an IM action. */
class AnalyticsOutcome(@JvmField val label: String) {
  object Companion {
    @JvmField val SUCCESS = AnalyticsOutcome("Success")
    @JvmField val FAILURE = AnalyticsOutcome("Failure")
    @JvmField val NO_CONNECTION = AnalyticsOutcome("Failure - No connection")
    @JvmField val NOT_IN_ROOM = AnalyticsOutcome("Failure - Not in room")
    @JvmField val NOT_ALLOWED = AnalyticsOutcome("Failure - Not allowed")
  }
}

object MiscUtils {
  /** Each result code to the code receivers know it by (the result's ordinal). */
  @JvmField
  val RESULT_CODE_MAP = SparseIntArray().apply { ProcessResult.entries.forEach { put(it.code, it.ordinal) } }
}

/** Hears the mapped result code (the result's ordinal) of a connect attempt: IM is logged in when it succeeded. */
class ImResultReceiver(private val context: Context) {
  fun send(code: Int) = GlobalContext.get().get<ImStateHolder>().setLoggedIn(code == ProcessResult.SUCCESS.ordinal)
}

/** Whether IM is logged in, for the screens. */
class ImStateHolder {
  @Volatile
  var loggedIn = false
    private set

  fun setLoggedIn(value: Boolean) {
    loggedIn = value
  }
}

/**
 * The keep-alive pings: [schedule] has the app's service sent WAKE (with when it was scheduled and for when)
 * after [INTERVAL_MS]; and their timing: how late each ran within its interval (in percent), and the interval.
 */
class PingScheduler {
  @JvmField val stats = PingTracker()
  @JvmField var intervalSeconds = 0L

  fun schedule(context: Context) {
    val now = System.currentTimeMillis()
    val wake = Intent(context, AppService::class.java).setAction(WAKE).putExtra("ScheduledAt", now).putExtra("ScheduledFor", now + INTERVAL_MS)
    context.getSystemService(AlarmManager::class.java).set(AlarmManager.RTC_WAKEUP, now + INTERVAL_MS,
      PendingIntent.getService(context, 0, wake, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE))
  }

  fun cancel(context: Context) = context.getSystemService(AlarmManager::class.java).cancel(
    PendingIntent.getService(context, 0, Intent(context, AppService::class.java).setAction(WAKE), PendingIntent.FLAG_IMMUTABLE))

  companion object {
    const val WAKE = "com.cysadex.cp.unyc.im.WAKE"
    const val INTERVAL_MS = 5 * 60_000L
  }
}

class PingTracker {
  @JvmField var count = 0
  val samples = ArrayList<Double>()

  fun add(value: Double) {
    samples.add(value)
    count = samples.size
  }

  fun clear() {
    samples.clear()
    count = 0
  }
}

/** The broadcasts of the app to its own screens. */
class BroadcastSender(private val manager: LocalBroadcastManager) {
  fun send(intent: Intent) = manager.sendBroadcast(intent)
}

/** The IM account's features, and what the conversations' ids say. */
class ImManager(private val im: IMProcessor) {
  private val chatSettings: ChatSettings get() = GlobalContext.get().get()

  fun isImEnabled() = chatSettings.isChatEnabled()

  fun isSsoEnabled() = im.getSsoSettings().getSsoIdp() != 0

  fun isGroupChatSupported() = im.groupChats != null

  fun getRoomJid(conversationId: String) = conversationId

  /** A room's occupants other than the user, or the one other party of a one-to-one conversation. */
  fun getParticipants(conversationId: String): Array<String> {
    val room = im.groupChats?.findRoom(conversationId) ?: return arrayOf(conversationId)
    return room.occupants.mapNotNull { room.getOccupant(it)?.jid?.asBareJid()?.toString() }
      .filter { it != im.xmppConnection?.user?.asBareJid()?.toString() }.toTypedArray()
  }

  /** 1: one-to-one conversations only, 2: group chats only, 3: both. */
  fun getConversationType(ids: Array<String>): Int {
    val groups = ids.count { ChatIds.isGroupChat(it) }
    return if (groups == 0) 1 else if (groups == ids.size) 2 else 3
  }
}

/** Conversation ids: a group chat's is its room's address, on the server's conference service. */
object ChatIds {
  fun isGroupChat(id: String) = id.substringAfter('@', "").startsWith("conference.")
}

object JidUtils {
  /** A bare address (user@domain) can be a conversation's id. */
  @JvmStatic
  fun isChatId(id: String) = id.contains('@') && !id.contains('/')
}

object StringCompare {
  /** Whether the address is the conversation's, whatever its resource and case. */
  @JvmStatic
  fun matches(jid: Jid?, conversationId: String) = jid != null && jid.asBareJid().toString().equals(conversationId, ignoreCase = true)
}

/** Chat states go to one-to-one conversations only. */
object ChatStatePolicy {
  fun isSuppressed(conversationId: String) = ChatIds.isGroupChat(conversationId)
}

/** The kinds of file analytics report. */
object FileTypes {
  @JvmStatic
  fun nameOf(type: Int) = when (type) { 1 -> "Image"; 2 -> "Video"; 3 -> "Audio"; 4 -> "Document"; else -> "Other" }
}

object TransferMethods {
  @JvmStatic
  fun nameOf(method: Int) = if (method == 1) "In-band" else "SOCKS5"
}

/** The trail of the user's last steps, which error reports carry. */
object Breadcrumbs {
  val trail = ArrayList<String>()

  fun leave(step: String) = synchronized(trail) {
    trail.add(step)
    if (trail.size > 50) trail.removeAt(0)
  }
}

object BreadcrumbUtil {
  @JvmStatic
  fun leaveWithValue(breadcrumbs: Breadcrumbs, step: String, key: String, value: Long) = breadcrumbs.leave("$step $key=$value")
}

/** Tells the screens that the conversations changed. */
class ConversationList(private val resolver: ContentResolver) {
  fun refresh() = resolver.notifyChange(IMProvider.CONVERSATIONS_URI, null)

  fun update(animate: Boolean) = refresh()
}

/** The messages of the IM store. */
class MessageStore(@JvmField val resolver: ContentResolver) {
  fun insert(conversationId: String, values: ContentValues): Uri =
    resolver.insert(Uri.withAppendedPath(IMProvider.CONVERSATIONS_URI, conversationId), values)!!

  companion object {
    @JvmField val LOG = Logger(MessageStore::class.java)
  }
}

/** The avatars of the IM store. */
class AvatarStore(@JvmField val resolver: ContentResolver) {
  fun getAvatar(user: String): ByteArray? =
    resolver.query(CONTENT.uriFor(user), arrayOf("avatar"), null, null, null)?.use { if (it.moveToFirst()) it.getBlob(0) else null }

  object CONTENT {
    @JvmStatic
    fun uriFor(user: String): Uri = Uri.withAppendedPath(IMProvider.AVATARS_URI, user)
  }
}

/** Writes the user's own avatar image to the app's files. */
class AvatarFileWriter {
  fun writeAvatar(context: Context, avatar: ByteArray): File = File(context.filesDir, "avatar").apply { writeBytes(avatar) }
}

/** The user's roster on the server. */
class ImRoster(private val im: IMProcessor) {
  fun removeContact(jid: String): ProcessResult {
    val connection = im.xmppConnection ?: return ProcessResult.ERROR_NOT_LOGGED_IN
    return try {
      val roster = Roster.getInstanceFor(connection)
      val entry = roster.getEntry(JidCreate.bareFrom(jid)) ?: return ProcessResult.ERROR_FAILED
      roster.removeEntry(entry)
      ProcessResult.SUCCESS
    } catch (e: Exception) {
      IMProcessor.LOG.log("Failed to remove from roster: $e", 5)
      GroupChatManager.resultFor(e)
    }
  }
}

/** Runs the IM tasks in the background, one after another. */
class TaskRunner {
  private val executor = Executors.newSingleThreadExecutor { Thread(it, "IM tasks").apply { isDaemon = true } }

  fun submit(group: String, serial: Boolean, task: Runnable) {
    executor.execute {
      try {
        task.run()
      } catch (e: Exception) {
        IMProcessor.LOG.error("IM task of $group failed", e)
      }
    }
  }
}

/** The COMET channel's session: polling is a setting; with it off, a session is checked by a ping. */
class CometClient(private val im: IMProcessor) {
  fun isPollingEnabled() = AppSettings.instance.getBoolean(POLLING, false)

  /** Pings the server; a session that doesn't answer is made again. */
  fun checkSession() {
    val alive = im.xmppConnection?.let { runCatching { PingManager.getInstanceFor(it).pingMyServer(false) }.getOrDefault(false) } ?: false
    if (!alive) {
      IMProcessor.LOG.log("COMET session not valid, connect again", 5)
      im.prepareLogin()
      im.loginManager.ensureConnected(im.loginExtras, true) { IMProcessor.LOG.log("Session check: $it", 4) }
    }
  }

  companion object {
    const val POLLING = "com.cysadex.cp.unyc.ImCometPolling"
  }
}

/** Connects the IM engine when it is not: with the last login's data, then group chats when asked. */
class LoginManager(private val im: IMProcessor) {
  fun ensureConnected(extras: Bundle?, groupChat: Boolean, callback: IMProcessor.ConnectedCallback) {
    val result = synchronized(im.loginLock) {
      when {
        im.isLoggedIn() -> ProcessResult.SUCCESS
        extras == null -> ProcessResult.ERROR_NOT_LOGGED_IN
        else -> {
          im.loginExtras = extras
          im.login()
        }
      }
    }
    if (result.isSuccess() && groupChat) im.prepareGroupChat()
    callback.dispatch(result)
  }
}

/** The background sync after a login: the roster is loaded and the conversations are refreshed. */
class SyncManager(private val im: IMProcessor) {
  @JvmField val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

  fun sync() {
    val connection = im.xmppConnection ?: return
    runCatching { Roster.getInstanceFor(connection).reloadAndWait() }
    // The nicknames of the roster adds that failed are applied now, and forgotten.
    val pending = synchronized(im.pendingNicknames) { HashMap(im.pendingNicknames).also { im.pendingNicknames.clear() } }
    pending.forEach { (jid, nickname) -> im.addToRoster(jid, nickname) }
    im.chatListUpdater.refresh()
  }
}

/** The single sign-on providers that give IM a token in place of a password. */
class SsoProvider(private val provider: () -> AzureAuthProvider) {
  /** Asks the provider for a token silently; [callback] gets it, or null when none can be had. */
  fun requestToken(callback: (String?) -> Unit) = provider().trySilentSignIn { result ->
    callback((result as? Result.Success)?.value?.accessToken)
  }

  class Providers {
    fun forIdp(idp: Int): SsoProvider = if (idp == 1) SsoProvider { GlobalContext.get().get() } else throw IllegalArgumentException("No provider $idp")
  }

  /** The branch of each identity provider (by ordinal): 1 for the OpenID provider. */
  object IdpSwitch {
    @JvmField val mapping = intArrayOf(1)
  }

  companion object {
    @JvmField val PROVIDERS = Providers()

    /** The analytics name of an identity provider type (1: the OpenID provider, 2: none). */
    @JvmStatic
    fun idpName(type: Int) = if (type == 1) "Azure" else "None"
  }
}

object CredentialsFactory {
  /** The login data of the account: its address as "user_name". */
  @JvmStatic
  fun create(account: ImAccount) = Bundle().apply { putString("user_name", account.address) }
}
