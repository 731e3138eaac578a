/*
 * Reads and writes SIResponseAdditionalIdentityList as an object whose only known key,
 * "AdditionalIdentity", holds an array that becomes additionalIdentities. The list adapter is
 * looked up from Moshi once, and each element is read by whatever adapter Moshi supplies for
 * SIResponseAdditionalIdentity. Any other key is skipped, so extra fields in a response do not
 * stop parsing.
 */
package com.cysadex.network.si.responses

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class SIResponseAdditionalIdentityListJsonAdapter(
    moshi: Moshi
) : JsonAdapter<SIResponseAdditionalIdentityList>() {
    val options: JsonReader.Options = JsonReader.Options.of("AdditionalIdentity")

    val additionalIdentitiesAdapter: JsonAdapter<List<SIResponseAdditionalIdentity>?> =
            moshi.adapter(Types.newParameterizedType(List::class.java,
                    SIResponseAdditionalIdentity::class.java), emptySet(), "additionalIdentities")

    override fun fromJson(reader: JsonReader): SIResponseAdditionalIdentityList {
        var additionalIdentities: List<SIResponseAdditionalIdentity>? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // No check follows. A missing key or a JSON null leaves additionalIdentities null
                // rather than an empty list, and a repeated key keeps the last array read.
                0 -> additionalIdentities = additionalIdentitiesAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        return SIResponseAdditionalIdentityList(
            additionalIdentities = additionalIdentities
        )
    }

    override fun toJson(writer: JsonWriter, value: SIResponseAdditionalIdentityList?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable" +
                    " values.")
        }
        writer.beginObject()
        writer.name("AdditionalIdentity")
        additionalIdentitiesAdapter.toJson(writer, value.additionalIdentities)
        writer.endObject()
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(SIResponseAdditionalIdentityList)"
    }
}
