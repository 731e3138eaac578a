/*
 * Handles SIResponseOnSwitchBGContacts, filling its contacts property with OnSwitchBGContact
 * entries read from the array under the JSON key "Subscriber". fromJson walks the object's keys
 * between beginObject and endObject. toJson writes the same key back around the list.
 */
package com.cysadex.network.si.responses

import com.cysadex.contacts.model.remote.OnSwitchBGContact
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class SIResponseOnSwitchBGContactsJsonAdapter(
    moshi: Moshi
) : JsonAdapter<SIResponseOnSwitchBGContacts>() {
    val options: JsonReader.Options = JsonReader.Options.of("Subscriber")

    val contactsAdapter: JsonAdapter<List<OnSwitchBGContact>?> =
            moshi.adapter(Types.newParameterizedType(List::class.java,
                    OnSwitchBGContact::class.java), emptySet(), "contacts")

    override fun fromJson(reader: JsonReader): SIResponseOnSwitchBGContacts {
        var contacts: List<OnSwitchBGContact>? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // Keys are matched exactly, including case, so "subscriber" would fall to the skip
                // branch and leave contacts null.
                0 -> contacts = contactsAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        // endObject consumes the closing brace and leaves the reader just past this object, ready
        // for whatever reads next, such as the following element when this object sits inside an
        // array.
        reader.endObject()

        return SIResponseOnSwitchBGContacts(
            contacts = contacts
        )
    }

    override fun toJson(writer: JsonWriter, value: SIResponseOnSwitchBGContacts?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable" +
                    " values.")
        }
        writer.beginObject()
        writer.name("Subscriber")
        contactsAdapter.toJson(writer, value.contacts)
        writer.endObject()
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(SIResponseOnSwitchBGContacts)"
    }
}
