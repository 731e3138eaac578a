/*
 * Converts CPContactDeleted to and from JSON with Moshi, mapping the single "UID" key to uid
 * through a String adapter from the given Moshi instance. Writing rejects a null object outright.
 * Reading takes uid from the matching key and skips every other key with its value.
 */
package com.cysadex.contacts.model.remote

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

/**
 * The app's JSON adapter for CPContactDeleted, in the form of its siblings: Moshi finds it by name.
 */
class CPContactDeletedJsonAdapter(moshi: Moshi) : JsonAdapter<CPContactDeleted>() {
    private val options = JsonReader.Options.of("UID")

    private val stringAdapter = moshi.adapter<String>(String::class.java, emptySet(), "uid")

    override fun toString(): String = "GeneratedJsonAdapter(CPContactDeleted)"

    override fun toJson(writer: JsonWriter, value_: CPContactDeleted?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("UID")
        stringAdapter.toJson(writer, value_.uid)
        writer.endObject()
    }

    override fun fromJson(reader: JsonReader): CPContactDeleted {
        reader.beginObject()
        var uid: String? = null
        while (reader.hasNext()) {
            // selectName returns 0 for "UID" and -1 for any other name. A repeated UID key keeps
            // its last value, and a missing one leaves uid null.
            when (reader.selectName(options)) {
                0 -> uid = stringAdapter.fromJson(reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return CPContactDeleted(uid)
    }
}
