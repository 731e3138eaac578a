package max

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import com.cysadex.engine.AppService
import com.cysadex.im.IMShutdownHandler
import kotlin.jvm.internal.Ref
import org.jivesoftware.smackx.muc.MultiUserChat
import org.jivesoftware.smackx.ping.PingManager
import org.jxmpp.jid.impl.JidCreate
import org.koin.core.context.GlobalContext

// The callbacks and background tasks of the IM intent actions (IMIntentService, ImIntentHandler).

/** Has the login data and the password (or token), and sends COMPLETE_IM_LOGIN with them to the app's service. */
class CredentialsCallback(private val im: IMProcessor, private val credentials: Ref.ObjectRef<*>, private val extras: Bundle?, private val handler: Handler) {
  fun invoke(secret: String?) {
    im.retrievingCredentials = false
    handler.post {
      val login = Bundle(credentials.element as Bundle).apply {
        extras?.let { putAll(it) }
        remove("receiver")
        putString("password", secret)
      }
      im.context.startService(Intent(im.context, AppService::class.java).setAction("com.cysadex.cp.unyc.im.COMPLETE_IM_LOGIN").putExtras(login))
    }
  }
}

/** Hands a single sign-on token (empty when none came) to the credentials callback. */
class TokenCallback(private val callback: CredentialsCallback, private val im: IMProcessor) : (String?) -> Unit {
  override fun invoke(token: String?) {
    if (token == null) IMProcessor.LOG.log("No single sign-on token for IM", 5)
    callback.invoke(token ?: "")
  }
}

/**
 * The end of a login: for the service (kind 0), the result goes to its result receiver; for the engine
 * (kind 1, a reconnection), it says whether IM is logged in.
 */
class LoginCompletion(private val owner: Any, private val kind: Int) : IMProcessor.ConnectedCallback {
  fun onResult(result: ProcessResult) {
    IMProcessor.LOG.log("Login completed: $result", 4)
    if (kind == 0) {
      (owner as IMIntentService).resultReceiver.send(MiscUtils.RESULT_CODE_MAP.get(result.code, result.code))
    } else {
      (owner as IMProcessor).stateHolder.value.setLoggedIn(result.isSuccess())
    }
  }

  override fun dispatch(result: ProcessResult) = onResult(result)
}

/** A connection that was kept (or made again) for a login: registered and logged in when it works. */
class ReconnectCallback(private val im: IMProcessor, private val completion: LoginCompletion, private val kind: Int) : IMProcessor.ConnectedCallback {
  override fun dispatch(result: ProcessResult) {
    if (result.isSuccess()) {
      IMShutdownHandler.activeProcessor = im
      im.stateHolder.value.setLoggedIn(true)
    }
    completion.onResult(result)
  }
}

/** Replies the result of a presence update to the intent's receiver. */
class PresenceCallback(private val service: IMIntentService, private val intent: Intent, private val action: String) : IMProcessor.ConnectedCallback {
  override fun dispatch(result: ProcessResult) = service.sendResult(intent, action, result)
}

/** Once connected, pings the server (the keep-alive of WAKE); no answer means IM is not logged in. The next WAKE follows while the login is kept. */
class PingCallback(private val im: IMProcessor) : IMProcessor.ConnectedCallback {
  override fun dispatch(result: ProcessResult) {
    val answered = result.isSuccess() && runCatching { PingManager.getInstanceFor(im.xmppConnection).pingMyServer(false) }.getOrDefault(false)
    IMProcessor.LOG.log("Ping answered: $answered ($result)", 4)
    im.stateHolder.value.setLoggedIn(answered)
    if (im.loginExtras != null) GlobalContext.get().get<PingScheduler>().schedule(im.context)
  }
}

/**
 * Kind 0 (service, intent, action): replies a resent message's result to the intent's receiver.
 * Kind 1 (outcome holder, engine, conversation id): once connected, leaves the deleted group chat and
 * keeps the outcome.
 */
class ImCallback(private val first: Any, private val second: Any, private val third: Any, private val kind: Int) : IMProcessor.ConnectedCallback {
  override fun dispatch(result: ProcessResult) {
    if (kind == 0) {
      (first as IMIntentService).sendResult(second as Intent, third as String, result)
    } else {
      val im = second as IMProcessor
      val left = if (result.isSuccess()) im.groupChats!!.leave(third as String) else result
      @Suppress("UNCHECKED_CAST")
      (first as Ref.ObjectRef<Any>).element = left.outcome
    }
  }
}

/**
 * Set as a queued task (engine, conversation id, subject, callback): changes the group chat's subject and
 * hands the result to the callback. Made as a callback (service, intent, action): replies a result to the
 * intent's receiver.
 */
class ImAction private constructor(
  private val im: IMProcessor?, private val conversationId: String?, private val subject: String?,
  private val service: IMIntentService?, private val intent: Intent?, private val action: String?,
  private val callback: IMProcessor.ConnectedCallback?,
) : Runnable, IMProcessor.ConnectedCallback {
  constructor(im: IMProcessor, conversationId: String, subject: String?, callback: IMProcessor.ConnectedCallback) :
    this(im, conversationId, subject, null, null, null, callback)
  constructor(service: IMIntentService, intent: Intent, action: String) : this(null, null, null, service, intent, action, null)

  override fun run() {
    val room = im!!.groupChats?.findRoom(conversationId!!)
    if (room == null) {
      IMProcessor.LOG.log("No group chat to set the subject of", 5)
      return callback!!.dispatch(ProcessResult.ERROR_NO_GROUP_CHAT)
    }
    val result = try {
      room.changeSubject(subject)
      ProcessResult.SUCCESS
    } catch (e: Exception) {
      IMProcessor.LOG.log("Failed to set the subject: $e", 5)
      GroupChatManager.resultFor(e)
    }
    callback!!.dispatch(result)
  }

  override fun dispatch(result: ProcessResult) = service!!.sendResult(intent!!, action!!, result)
}

/** Replies the result of an invitation, with the room's id, to the intent's receiver. */
class InviteCallback(private val service: IMIntentService, private val intent: Intent, private val action: String) {
  fun onComplete(result: ProcessResult, conversationId: String?) = service.sendConversationResult(intent, action, result, conversationId)
}

/** Invites each of the addresses to the group chat; any that fails makes the result a failure. */
class InviteTask(private val im: IMProcessor, private val chat: MultiUserChat, private val jids: Array<String>, private val callback: InviteCallback) : Runnable {
  override fun run() {
    var result = ProcessResult.SUCCESS
    for (jid in jids) {
      try {
        chat.invite(JidCreate.entityBareFrom(jid), "")
      } catch (e: Exception) {
        IMProcessor.LOG.log("Failed to invite: $e", 5)
        result = GroupChatManager.resultFor(e)
      }
    }
    im.groupChats?.setInviteState(chat, 0)
    callback.onComplete(result, chat.room.toString())
  }
}

/** Kind 1: leaves the group chat, and hands the result to [callback]. */
class ConversationTask(
  private val im: IMProcessor, private val conversationId: String, private val kind: Int, private val callback: IMProcessor.ConnectedCallback,
) : Runnable {
  override fun run() {
    val result = im.groupChats?.leave(conversationId) ?: ProcessResult.ERROR_NO_GROUP_CHAT
    IMProcessor.LOG.log("Leave group chat: $result", 4)
    callback.dispatch(result)
  }
}

/** Replies the result of a new group chat, with its room's id, to the intent's receiver. */
class CreateChatCallback(private val service: IMIntentService, private val intent: Intent, private val action: String) {
  fun onComplete(result: ProcessResult, conversationId: String?) = service.sendConversationResult(intent, action, result, conversationId)
}

/** Creates a group chat with the subject. */
class CreateChatTask(private val im: IMProcessor, private val subject: String?, private val callback: CreateChatCallback) : Runnable {
  override fun run() {
    val groupChats = im.groupChats ?: return callback.onComplete(ProcessResult.ERROR_NOT_LOGGED_IN, null)
    try {
      callback.onComplete(ProcessResult.SUCCESS, groupChats.create(subject).room.toString())
    } catch (e: Exception) {
      IMProcessor.LOG.log("Failed to create group chat: $e", 5)
      callback.onComplete(GroupChatManager.resultFor(e), null)
    }
  }
}
