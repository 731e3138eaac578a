/*
 * Converts a hunt-group member list to and from a JSON object whose only recognised key is Member,
 * and skips any other key while reading. No property is required, so a payload without Member
 * still yields an object, with groupMember left null.
 */
package com.cysadex.network.si.responses

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

/**
 * JSON adapter for the list of hunt group members.
 */
class SIMultiLineHuntGroupMemberListJsonAdapter(moshi: Moshi) : JsonAdapter<SIMultiLineHuntGroupMemberList>() {
    private val options: JsonReader.Options = JsonReader.Options.of("Member")

    private val groupMemberAdapter: JsonAdapter<List<SIMultiLineHuntGroupMember>> =
            moshi.adapter(Types.newParameterizedType(List::class.java, SIMultiLineHuntGroupMember::class.java),
                    emptySet(), "groupMember")

    override fun toString(): String = "GeneratedJsonAdapter(SIMultiLineHuntGroupMemberList)"

    /** Deserialisation from JSON. */
    override fun fromJson(reader: JsonReader): SIMultiLineHuntGroupMemberList {
        // Remains null unless a Member key is read.
        var groupMember: List<SIMultiLineHuntGroupMember>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }

                // The delegate result is stored without a null check.
                0 -> groupMember = groupMemberAdapter.fromJson(reader)
            }
        }
        reader.endObject()
        // The constructor is called directly because its single argument may be null.
        return SIMultiLineHuntGroupMemberList(groupMember)
    }

    /** Serialisation to JSON. */
    override fun toJson(writer: JsonWriter,
                   value_: SIMultiLineHuntGroupMemberList?) {
        // A null value needs a nullSafe() wrapper.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // The Member key is written on every call, whatever the list holds.
        writer.beginObject()
        writer.name("Member")
        groupMemberAdapter.toJson(writer, value_.groupMember)
        writer.endObject()
    }
}
