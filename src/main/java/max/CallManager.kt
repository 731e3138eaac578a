package max

import android.util.Log

// Click-to-dial (CTD) calls: the call server rings the user's phone, then the number asked for.
// The CTD call in progress has a mailbox; its callback (CtdCallHandler) posts the call's events
// to it as codes, and asks it for the call's result.

/** What a CTD call's callback hears. */
interface CtdCallback {
    fun onCancelled()
    fun onEnded()
    fun queryResult(token: String, method: String): QueryResult?
}

/** A reply from a mailbox. */
interface MailboxReply

/** A query of a CTD call's result, for a token and method; the mailbox fills in [result]. */
class QueryResult @JvmOverloads constructor(
    @JvmField var token: String? = null,
    @JvmField var method: String? = null,
    @JvmField var result: String? = null,
) : MailboxReply

/** The mailbox of one CTD call: the event codes posted to it, latest urgent ones first. */
class Mailbox {
    val posted = mutableListOf<Long>()

    fun post(code: Long, urgent: Boolean) {
        if (urgent) posted.add(0, code) else posted.add(code)
    }

    /** Answers a query: a QueryResult comes back with the call's result so far. */
    fun query(code: Long, request: MailboxReply): MailboxReply {
        if (request is QueryResult) {
            request.result = when {
                CANCELLED in posted -> "cancelled"
                ENDED in posted -> "ended"
                else -> "in progress"
            }
        }
        return request
    }

    companion object {
        const val CANCELLED = 256L
        const val ENDED = 4096L
    }
}

/** Keeps the mailbox of the CTD call in progress, if there is one. */
class CallManager(@JvmField var activeMailbox: Mailbox? = null) {
    /** The active mailbox's reply, or null when no CTD call is in progress. */
    fun query(code: Long, request: MailboxReply): MailboxReply? = activeMailbox?.query(code, request)

    companion object {
        @JvmField
        val LOGGER = Logger(CallManager::class.java)

        @JvmStatic
        fun postToMailbox(callManager: CallManager, code: Long) {
            callManager.activeMailbox?.post(code, false) ?: LOGGER.log("Unable to find mailbox", Log.ERROR)
        }
    }
}
