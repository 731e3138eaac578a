/*
 * Converts a hunt group to and from a JSON object with the single key "Name". The value is read
 * and written through Moshi's nullable String adapter. Reading ignores every other key.
 */
package com.cysadex.network.si.responses

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

/**
 * The app's JSON adapter for SIMultiLineHuntGroup, in the form of its siblings: Moshi finds it by name.
 */
class SIMultiLineHuntGroupJsonAdapter(moshi: Moshi) : JsonAdapter<SIMultiLineHuntGroup>() {
    /**
     * Prepared once so that selectName can match "Name" as index 0.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("Name")

    /**
     * "name" is the property name Moshi uses in its error messages.
     */
    private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "name")

    override fun toString(): String = "GeneratedJsonAdapter(SIMultiLineHuntGroup)"

    override fun fromJson(reader: JsonReader): SIMultiLineHuntGroup {
        var name: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // -1 means an unknown key, whose name and value are skipped; a repeated "Name" keeps
            // the last value.
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> name = stringAdapter.fromJson(reader)
            }
        }
        reader.endObject()
        // With the key absent, name stays null.
        return SIMultiLineHuntGroup(name)
    }

    override fun toJson(writer: JsonWriter, value_: SIMultiLineHuntGroup?) {
        // A null group is refused; wrapping the adapter with nullSafe() is needed to write null.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("Name")
        stringAdapter.toJson(writer, value_.name)
        writer.endObject()
    }
}
