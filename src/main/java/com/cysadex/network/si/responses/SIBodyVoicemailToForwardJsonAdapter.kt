package com.cysadex.network.si.responses

import java.lang.reflect.Constructor
import max.e23
import max.j23
import max.n23
import max.q23
import max.t23
import max.wl1

/**
 * JSON adapter for the voicemail forward message SI body.
 */
class SIBodyVoicemailToForwardJsonAdapter(moshi: q23) :
        e23<SIBodyVoicemailToForward>() {
    /**
     * The case numbers in the reader loop are positions in this list. Reordering or inserting
     * names means renumbering those cases.
     */
    private val options: j23.a = j23.a.a("DestinationNumbers",
            "MessageId", "Urgent", "Private", "MessageType", "Action",
            "AudioFileName")

    private val destinationNumbersAdapter: e23<List<String>> =
            moshi.d(wl1.a.u(List::class.java, String::class.java), emptySet(),
                    "destinationNumbers")

    private val messageIdAdapter: e23<String> = moshi.d(String::class.java,
            emptySet(), "messageId")
    /**
     * Shared by Urgent and Private. Both are primitive booleans, so a null from this adapter
     * throws instead of being stored.
     */
    private val booleanAdapter: e23<Boolean> =
            moshi.d(Boolean::class.javaPrimitiveType!!, emptySet(), "isUrgent")
    private val messageTypeAdapter: e23<SIBodyVoicemailToForward.MessageType> =
            moshi.d(SIBodyVoicemailToForward.MessageType::class.java, emptySet(),
                    "messageType")
    private val actionAdapter: e23<SIBodyVoicemailToForward.Action> =
            moshi.d(SIBodyVoicemailToForward.Action::class.java, emptySet(),
                    "action")
    private val audioFileNameAdapter: e23<String> =
            moshi.d(String::class.java, emptySet(), "audioFileName")

    /**
     * Looked up on the first use of the defaults path. If two threads race, each performs the same
     * lookup and either result may be kept.
     */
    @Volatile
    private var constructor:
        Constructor<SIBodyVoicemailToForward>? = null

    override fun toString(): String = "GeneratedJsonAdapter(SIBodyVoicemailToForward)"

    /** Deserialisation from JSON. */
    override fun a(reader: j23): SIBodyVoicemailToForward {
        var destinationNumbers: List<String>? = null
        var messageId: String? = null
        var isUrgent: Boolean? = null
        var isPrivate: Boolean? = null
        var messageType: SIBodyVoicemailToForward.MessageType? = null
        var action: SIBodyVoicemailToForward.Action? = null
        var audioFileName: String? = null
        reader.e()
        var mask = -1
        while (reader.m()) {
            // A repeated name overwrites the earlier value, so the last occurrence wins.
            when (reader.Q(options)) {
                -1 -> {
                    // -1 sets no variable, so an entry not listed in options has no effect on the
                    // result.
                    reader.S()
                    reader.d0()
                }

                0 -> {
                    // An explicit null for a required field throws here. A field that never
                    // appears is only reported after the loop.
                    destinationNumbers = destinationNumbersAdapter.a(reader) ?: throw t23.m(
                            "destinationNumbers", "DestinationNumbers", reader)
                }
                1 -> {
                    messageId = messageIdAdapter.a(reader) ?: throw t23.m(
                            "messageId", "MessageId", reader)
                }
                2 -> {
                    isUrgent = booleanAdapter.a(reader) ?: throw t23.m(
                            "isUrgent", "Urgent", reader)
                }
                3 -> {
                    isPrivate = booleanAdapter.a(reader) ?: throw t23.m(
                            "isPrivate", "Private", reader)
                }
                4 -> {
                    messageType = messageTypeAdapter.a(reader) ?: throw t23.m(
                            "messageType", "MessageType", reader)
                    // Mark this parameter as supplied.
                    mask = mask and 0x10.inv()
                }
                5 -> {
                    action = actionAdapter.a(reader) ?: throw t23.m("action",
                            "Action", reader)
                    // Mark this parameter as supplied.
                    mask = mask and 0x20.inv()
                }
                6 -> {
                    // Unlike the fields above, a JSON null is accepted here.
                    audioFileName = audioFileNameAdapter.a(reader)
                }
            }
        }
        reader.h()
        // -1 with bits 0x10 and 0x20 cleared is -49. This branch therefore means both MessageType
        // and Action were read, so the casts below cannot fail.
        return if (mask == -49) {
            // Prefer the constructor if this invocation has all parameters
            // present.
            SIBodyVoicemailToForward(destinationNumbers
                    ?: throw t23.g("destinationNumbers",
                            "DestinationNumbers", reader),
                    messageId
                            ?: throw t23.g("messageId", "MessageId", reader),
                    isUrgent ?: throw t23.g("isUrgent", "Urgent", reader),
                    isPrivate ?: throw t23.g("isPrivate", "Private", reader),
                    messageType as SIBodyVoicemailToForward.MessageType,
                    action as SIBodyVoicemailToForward.Action, audioFileName)
        } else {
            // Bits still set in mask tell Kotlin's default-arguments constructor to use the
            // declared default. For example, with Action read and MessageType absent, mask is -1
            // and not 0x20, which is -33. Bit 0x10 is still set, so MessageType takes its default.
            val localConstructor: Constructor<SIBodyVoicemailToForward> = constructor ?:
            SIBodyVoicemailToForward::class.java.getDeclaredConstructor(
                    List::class.java, String::class.java, Boolean::class.javaPrimitiveType,
                    Boolean::class.javaPrimitiveType, SIBodyVoicemailToForward.MessageType::class.java,
                    SIBodyVoicemailToForward.Action::class.java, String::class.java,
                    Int::class.javaPrimitiveType, t23.c)
                    .apply { constructor = this }
            localConstructor.newInstance(destinationNumbers
                            ?: throw t23.g("destinationNumbers",
                                    "DestinationNumbers", reader),
                            messageId
                                    ?: throw t23.g("messageId",
                                            "MessageId", reader),
                            isUrgent ?: throw t23.g("isUrgent", "Urgent",
                                    reader),
                            isPrivate ?: throw t23.g("isPrivate", "Private",
                                    reader),
                            messageType, action, audioFileName, mask, null)
        }
    }

    /** Serialisation to JSON. */
    override fun f(writer: n23,
                   value_: SIBodyVoicemailToForward?) {
        // Null input is refused here rather than written.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.e()
        // Every field is written in this fixed order, whichever were present when the object was
        // read.
        writer.s("DestinationNumbers")
        destinationNumbersAdapter.f(writer, value_.destinationNumbers)
        writer.s("MessageId")
        messageIdAdapter.f(writer, value_.messageId)
        writer.s("Urgent")
        booleanAdapter.f(writer, value_.isUrgent)
        writer.s("Private")
        booleanAdapter.f(writer, value_.isPrivate)
        writer.s("MessageType")
        messageTypeAdapter.f(writer, value_.messageType)
        writer.s("Action")
        actionAdapter.f(writer, value_.action)
        writer.s("AudioFileName")
        audioFileNameAdapter.f(writer, value_.audioFileName)
        writer.i()
    }
}
