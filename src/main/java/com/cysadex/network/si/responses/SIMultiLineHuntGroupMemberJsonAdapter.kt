/*
 * Maps a hunt group member to and from a JSON object whose only key is "DirectoryNumber". The
 * number goes through Moshi's nullable String adapter. Any other key in the input is skipped.
 */
package com.cysadex.network.si.responses

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

/**
 * The app's JSON adapter for SIMultiLineHuntGroupMember, in the form of its siblings: Moshi finds it by name.
 */
class SIMultiLineHuntGroupMemberJsonAdapter(moshi: Moshi) : JsonAdapter<SIMultiLineHuntGroupMember>() {
    /**
     * Lets selectName report "DirectoryNumber" as index 0 without comparing strings each time.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("DirectoryNumber")

    /**
     * "directoryNumber" names the property in Moshi's error messages.
     */
    private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "directoryNumber")

    override fun toString(): String = "GeneratedJsonAdapter(SIMultiLineHuntGroupMember)"

    override fun fromJson(reader: JsonReader): SIMultiLineHuntGroupMember {
        var directoryNumber: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // An unmatched key (-1) is skipped along with its value; if the key appears twice, the
            // last value wins.
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> directoryNumber = stringAdapter.fromJson(reader)
            }
        }
        reader.endObject()
        // Yields a member with a null number when the key is missing or null.
        return SIMultiLineHuntGroupMember(directoryNumber)
    }

    override fun toJson(writer: JsonWriter, value_: SIMultiLineHuntGroupMember?) {
        // Writing a null member throws; callers need nullSafe() for that.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("DirectoryNumber")
        stringAdapter.toJson(writer, value_.directoryNumber)
        writer.endObject()
    }
}
