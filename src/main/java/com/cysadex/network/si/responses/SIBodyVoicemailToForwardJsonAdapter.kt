/*
 * Converts the voicemail-forward SI body to and from a JSON object with seven named keys, using
 * one delegate adapter per property type. fromJson reads keys in any order into nullable locals,
 * skips unknown keys, and records in a bit mask whether MessageType and Action were present. If
 * both were present it calls the constructor directly. Otherwise it calls a reflectively found
 * constructor that also takes the mask, and caches that constructor in a shared field. toJson
 * writes all seven keys in a fixed order.
 */
package com.cysadex.network.si.responses

import java.lang.reflect.Constructor
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import com.squareup.moshi.Types

/**
 * JSON adapter for the voicemail forward message SI body.
 */
class SIBodyVoicemailToForwardJsonAdapter(moshi: Moshi) :
        JsonAdapter<SIBodyVoicemailToForward>() {
    /**
     * The position of each name here is the index that selectName returns, so this order must
     * match the when branches 0 to 6 in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("DestinationNumbers",
            "MessageId", "Urgent", "Private", "MessageType", "Action",
            "AudioFileName")

    /**
     * Built with Types.newParameterizedType so the delegate adapter handles List<String> and not a
     * raw List.
     */
    private val destinationNumbersAdapter: JsonAdapter<List<String>> =
            moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(),
                    "destinationNumbers")

    private val messageIdAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
            emptySet(), "messageId")
    /**
     * A single adapter for the primitive boolean type serves both Urgent and Private.
     */
    private val booleanAdapter: JsonAdapter<Boolean> =
            moshi.adapter(Boolean::class.javaPrimitiveType!!, emptySet(), "isUrgent")
    private val messageTypeAdapter: JsonAdapter<SIBodyVoicemailToForward.MessageType> =
            moshi.adapter(SIBodyVoicemailToForward.MessageType::class.java, emptySet(),
                    "messageType")
    private val actionAdapter: JsonAdapter<SIBodyVoicemailToForward.Action> =
            moshi.adapter(SIBodyVoicemailToForward.Action::class.java, emptySet(),
                    "action")
    private val audioFileNameAdapter: JsonAdapter<String> =
            moshi.adapter(String::class.java, emptySet(), "audioFileName")

    @Volatile
    private var constructor:
        Constructor<SIBodyVoicemailToForward>? = null

    override fun toString(): String = "GeneratedJsonAdapter(SIBodyVoicemailToForward)"

    /** Deserialisation from JSON. */
    override fun fromJson(reader: JsonReader): SIBodyVoicemailToForward {
        // Each local stays null until its key is read, and a null at the end means the key never
        // appeared.
        var destinationNumbers: List<String>? = null
        var messageId: String? = null
        var isUrgent: Boolean? = null
        var isPrivate: Boolean? = null
        var messageType: SIBodyVoicemailToForward.MessageType? = null
        var action: SIBodyVoicemailToForward.Action? = null
        var audioFileName: String? = null
        reader.beginObject()
        // All bits start set; bits 4 and 5 are cleared when MessageType and Action are read. For
        // example, with both present the mask is -1 with 0x30 cleared, which is -49; with only
        // Action present it is -17.
        var mask = -1
        while (reader.hasNext()) {
            // selectName returns -1 for a key not in options, and the name and its value are then
            // skipped so that parsing stays in step.
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> {
                    // The key is present but holds null, which is rejected here for every property
                    // except AudioFileName.
                    destinationNumbers = destinationNumbersAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "destinationNumbers", "DestinationNumbers", reader)
                }
                1 -> {
                    messageId = messageIdAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "messageId", "MessageId", reader)
                }
                2 -> {
                    isUrgent = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "isUrgent", "Urgent", reader)
                }
                3 -> {
                    isPrivate = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "isPrivate", "Private", reader)
                }
                4 -> {
                    messageType = messageTypeAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "messageType", "MessageType", reader)
                    // Mark this parameter as supplied.
                    mask = mask and 0x10.inv()
                }
                5 -> {
                    action = actionAdapter.fromJson(reader) ?: throw Util.unexpectedNull("action",
                            "Action", reader)
                    // Mark this parameter as supplied.
                    mask = mask and 0x20.inv()
                }
                6 -> {
                    // Only AudioFileName may be null, so its result is stored as is without a
                    // check.
                    audioFileName = audioFileNameAdapter.fromJson(reader)
                }
            }
        }
        reader.endObject()
        // -49 means both MessageType and Action were read, so the non-null casts below hold and
        // the plain constructor can be used. A missing DestinationNumbers, MessageId, Urgent or
        // Private still throws a missing-property error.
        return if (mask == -49) {
            // Prefer the constructor if this invocation has all parameters
            // present.
            SIBodyVoicemailToForward(destinationNumbers
                    ?: throw Util.missingProperty("destinationNumbers",
                            "DestinationNumbers", reader),
                    messageId
                            ?: throw Util.missingProperty("messageId", "MessageId", reader),
                    isUrgent ?: throw Util.missingProperty("isUrgent", "Urgent", reader),
                    isPrivate ?: throw Util.missingProperty("isPrivate", "Private", reader),
                    messageType as SIBodyVoicemailToForward.MessageType,
                    action as SIBodyVoicemailToForward.Action, audioFileName)
        } else {
            // The parameter list must match the property types in order, followed by the Int mask
            // and the marker, or getDeclaredConstructor throws. The result is stored so that the
            // lookup runs once per adapter.
            val localConstructor: Constructor<SIBodyVoicemailToForward> = constructor ?:
            SIBodyVoicemailToForward::class.java.getDeclaredConstructor(
                    List::class.java, String::class.java, Boolean::class.javaPrimitiveType,
                    Boolean::class.javaPrimitiveType, SIBodyVoicemailToForward.MessageType::class.java,
                    SIBodyVoicemailToForward.Action::class.java, String::class.java,
                    Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
                    .apply { constructor = this }
            // The mask tells this constructor which parameters to fill from their declared
            // defaults instead of the values passed, and it is used for the missing MessageType or
            // Action.
            localConstructor.newInstance(destinationNumbers
                            ?: throw Util.missingProperty("destinationNumbers",
                                    "DestinationNumbers", reader),
                            messageId
                                    ?: throw Util.missingProperty("messageId",
                                            "MessageId", reader),
                            isUrgent ?: throw Util.missingProperty("isUrgent", "Urgent",
                                    reader),
                            isPrivate ?: throw Util.missingProperty("isPrivate", "Private",
                                    reader),
                            messageType, action, audioFileName, mask, null)
        }
    }

    /** Serialisation to JSON. */
    override fun toJson(writer: JsonWriter,
                   value_: SIBodyVoicemailToForward?) {
        // Writing a null body needs the nullSafe() wrapper, which handles null before this method
        // is called.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Every key is written on each call, whatever keys the object was read from.
        writer.beginObject()
        writer.name("DestinationNumbers")
        destinationNumbersAdapter.toJson(writer, value_.destinationNumbers)
        writer.name("MessageId")
        messageIdAdapter.toJson(writer, value_.messageId)
        writer.name("Urgent")
        booleanAdapter.toJson(writer, value_.isUrgent)
        writer.name("Private")
        booleanAdapter.toJson(writer, value_.isPrivate)
        writer.name("MessageType")
        messageTypeAdapter.toJson(writer, value_.messageType)
        writer.name("Action")
        actionAdapter.toJson(writer, value_.action)
        writer.name("AudioFileName")
        audioFileNameAdapter.toJson(writer, value_.audioFileName)
        writer.endObject()
    }
}
