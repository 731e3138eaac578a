/*
 * Converts one JSON object with the keys "Identity" and "UseAdditionalIDAsCIDOnOrigCalls" to and
 * from SIResponseAdditionalIdentity, filling e164Number and useAsCallerIdOnOutgoingCalls. Both
 * values pass through adapters taken from the Moshi instance once, at construction. Reading
 * requires the number but lets the flag stay null. Writing names both keys in a fixed order.
 */
package com.cysadex.network.si.responses

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class SIResponseAdditionalIdentityJsonAdapter(
    moshi: Moshi
) : JsonAdapter<SIResponseAdditionalIdentity>() {
    /**
     * selectName returns a key's position in this list, so the branches in fromJson depend on this
     * order: 0 is Identity and 1 is the flag.
     */
    val options: JsonReader.Options = JsonReader.Options.of("Identity",
            "UseAdditionalIDAsCIDOnOrigCalls")

    val e164NumberAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
            emptySet(), "e164Number")

    val useAsCallerIdAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType,
            emptySet(), "useAsCallerIdOnOutgoingCalls")

    override fun fromJson(reader: JsonReader): SIResponseAdditionalIdentity {
        var e164Number: String? = null
        var useAsCallerId: Boolean? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit null for Identity fails here, while a missing Identity fails only
                // after the loop has read the whole object.
                0 -> e164Number = e164NumberAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("e164Number", "Identity", reader)
                1 -> useAsCallerId = useAsCallerIdAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // selectName leaves an unmatched name unread, so skipName has to run before
                    // skipValue drops the value along with any nested content.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        return SIResponseAdditionalIdentity(
                e164Number = e164Number
                        ?: throw Util.missingProperty("e164Number", "Identity", reader),
                useAsCallerIdOnOutgoingCalls = useAsCallerId
        )
    }

    override fun toJson(writer: JsonWriter, value: SIResponseAdditionalIdentity?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable" +
                    " values.")
        }
        writer.beginObject()
        writer.name("Identity")
        e164NumberAdapter.toJson(writer, value.e164Number)
        writer.name("UseAdditionalIDAsCIDOnOrigCalls")
        useAsCallerIdAdapter.toJson(writer, value.useAsCallerIdOnOutgoingCalls)
        writer.endObject()
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(SIResponseAdditionalIdentity)"
    }
}
