package max

import android.content.ContentValues
import com.cysadex.im.IMProvider
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import org.jivesoftware.smack.SmackException
import org.jivesoftware.smack.XMPPConnection
import org.jivesoftware.smack.XMPPException
import org.jivesoftware.smack.packet.StanzaError
import org.jivesoftware.smackx.muc.MultiUserChat
import org.jivesoftware.smackx.muc.MultiUserChatManager
import org.jxmpp.jid.EntityBareJid
import org.jxmpp.jid.Jid
import org.jxmpp.jid.impl.JidCreate
import org.jxmpp.jid.parts.Resourcepart
import org.koin.core.context.GlobalContext

/**
 * The user's group chats (XEP-0045 rooms on the server's conference service): the rooms joined, their
 * invitations' state, and the participants' states as the user sees them.
 */
class GroupChatManager(@JvmField val connection: XMPPConnection, @JvmField val analytics: Analytics) {
  @JvmField val rooms: MutableMap<EntityBareJid, MultiUserChat> = ConcurrentHashMap()
  private val inviteStates = ConcurrentHashMap<EntityBareJid, Int>()
  private val participantStates = ConcurrentHashMap<Pair<EntityBareJid, Jid>, Int>()
  private val manager = MultiUserChatManager.getInstanceFor(connection)

  fun findRoom(conversationId: String): MultiUserChat? = try {
    rooms[JidCreate.entityBareFrom(conversationId)]
  } catch (e: Exception) {
    null
  }

  /** Creates a room on the conference service, with the user as owner, and records it in the item map. */
  fun create(subject: String?): MultiUserChat {
    val service = manager.mucServiceDomains.firstOrNull() ?: throw SmackException.FeatureNotSupportedException("MUC")
    val room = manager.getMultiUserChat(JidCreate.entityBareFrom("chat-${UUID.randomUUID()}@$service"))
    room.create(Resourcepart.from(connection.user.localpart.toString())).makeInstant()
    if (subject != null) room.changeSubject(subject)
    rooms[room.room] = room
    inviteStates[room.room] = 0
    GlobalContext.get().get<android.content.Context>().contentResolver.insert(IMProvider.ITEM_MAP_URI,
      ContentValues().apply { put("jid", room.room.toString()); put("conversation_id", room.room.toString()) })
    return room
  }

  /** Leaves the room and forgets it. */
  fun leave(conversationId: String): ProcessResult {
    val room = findRoom(conversationId) ?: return ProcessResult.ERROR_NO_GROUP_CHAT
    return try {
      room.leave()
      rooms.remove(room.room)
      ProcessResult.SUCCESS
    } catch (e: Exception) {
      LOG.log("Failed to leave: $e", 5)
      resultFor(e)
    }
  }

  /** 0: invitations sent, 1: the invitees that did not answer were handled. */
  fun getInviteState(chat: MultiUserChat) = inviteStates[chat.room] ?: 0

  fun setInviteState(chat: MultiUserChat, state: Int) {
    inviteStates[chat.room] = state
  }

  /** The participant's state as the user sees it (4: being banned), until refreshed from the room. */
  fun updateParticipant(chat: MultiUserChat, jid: Jid, state: Int) {
    participantStates[chat.room to jid] = state
  }

  fun getParticipantState(chat: MultiUserChat, jid: Jid): Int? = participantStates[chat.room to jid]

  fun refreshParticipant(chat: MultiUserChat, jid: Jid) {
    participantStates.remove(chat.room to jid)
  }

  fun resultForError(e: Exception) = resultFor(e)

  companion object {
    @JvmField val LOG = Logger(GroupChatManager::class.java)

    /** The result an error of the server or of the connection stands for. */
    @JvmStatic
    fun resultFor(e: Exception): ProcessResult = when {
      e is XMPPException.XMPPErrorException && e.stanzaError.condition in
        listOf(StanzaError.Condition.forbidden, StanzaError.Condition.not_allowed) -> ProcessResult.ERROR_NOT_ALLOWED
      e is SmackException.NotConnectedException || e is SmackException.NoResponseException -> ProcessResult.ERROR_UNABLE_TO_CONTACT_SERVER
      else -> ProcessResult.ERROR_FAILED
    }

    @JvmStatic
    fun trackBanOutcome(tracker: Analytics, outcome: AnalyticsOutcome) =
      tracker.track("User - IM - Remove participant", mapOf("Result" to outcome.label, "Type" to "Group"))
  }
}
