/*
 * Converts a hunt-group list to and from a JSON object whose only recognised key is Group. Reading
 * skips every other key. There is no required-field check, so a missing Group produces an object
 * whose group is null.
 */
package com.cysadex.network.si.responses

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

/**
 * JSON adapter for the list of multi-line hunt groups.
 */
class SIMultiLineHuntGroupListJsonAdapter(moshi: Moshi) : JsonAdapter<SIMultiLineHuntGroupList>() {
    private val options: JsonReader.Options = JsonReader.Options.of("Group")

    private val groupAdapter:
        JsonAdapter<List<SIMultiLineHuntGroup>> = moshi.adapter(Types.newParameterizedType(List::class.java,
            SIMultiLineHuntGroup::class.java), emptySet(), "group")

    override fun toString(): String = "GeneratedJsonAdapter(SIMultiLineHuntGroupList)"

    /** Deserialisation from JSON. */
    override fun fromJson(reader: JsonReader): SIMultiLineHuntGroupList {
        // Stays null if no Group key is read.
        var group: List<SIMultiLineHuntGroup>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }

                // There is no null check, so whatever groupAdapter returns is stored as is.
                0 -> group = groupAdapter.fromJson(reader)
            }
        }
        reader.endObject()
        // Built directly because group is the only parameter and it accepts null.
        return SIMultiLineHuntGroupList(group)
    }

    /** Serialisation to JSON. */
    override fun toJson(writer: JsonWriter,
                   value_: SIMultiLineHuntGroupList?) {
        // A null value needs a nullSafe() wrapper.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // The Group key is written on every call, even when the list is null.
        writer.beginObject()
        writer.name("Group")
        groupAdapter.toJson(writer, value_.group)
        writer.endObject()
    }
}
