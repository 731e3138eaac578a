/*
 * Handles SIResponseOffSwitchBGContacts, whose JSON key "ShortCode" is named differently from the
 * contacts property it fills with OffSwitchBGContact entries. Reading visits each key once, keeps
 * only ShortCode and returns the list, which may be null. Writing emits an object with that one
 * key.
 */
package com.cysadex.network.si.responses

import com.cysadex.contacts.model.remote.OffSwitchBGContact
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class SIResponseOffSwitchBGContactsJsonAdapter(
    moshi: Moshi
) : JsonAdapter<SIResponseOffSwitchBGContacts>() {
    /**
     * The JSON name appears only here and in toJson. Renaming it means changing both, or fromJson
     * would no longer read what toJson writes.
     */
    val options: JsonReader.Options = JsonReader.Options.of("ShortCode")

    val contactsAdapter: JsonAdapter<List<OffSwitchBGContact>?> =
            moshi.adapter(Types.newParameterizedType(List::class.java,
                    OffSwitchBGContact::class.java), emptySet(), "contacts")

    override fun fromJson(reader: JsonReader): SIResponseOffSwitchBGContacts {
        var contacts: List<OffSwitchBGContact>? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // The value must be a JSON array; a single object under ShortCode makes the list
                // adapter throw instead of yielding a one-element list.
                0 -> contacts = contactsAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        return SIResponseOffSwitchBGContacts(
            contacts = contacts
        )
    }

    override fun toJson(writer: JsonWriter, value: SIResponseOffSwitchBGContacts?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable" +
                    " values.")
        }
        writer.beginObject()
        writer.name("ShortCode")
        contactsAdapter.toJson(writer, value.contacts)
        writer.endObject()
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(SIResponseOffSwitchBGContacts)"
    }
}
