/*
 * Maps an object with one key, "Contact", to SIResponseCPContacts, whose contacts property holds
 * the CPContact list parsed from that key's array. fromJson opens the object, fills the list when
 * the key appears, skips every other key and closes the object. toJson writes the same single key
 * back.
 */
package com.cysadex.network.si.responses

import com.cysadex.contacts.model.remote.CPContact
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class SIResponseCPContactsJsonAdapter(
    moshi: Moshi
) : JsonAdapter<SIResponseCPContacts>() {
    val options: JsonReader.Options = JsonReader.Options.of("Contact")

    val contactsAdapter: JsonAdapter<List<CPContact>?> = moshi.adapter(
            Types.newParameterizedType(List::class.java, CPContact::class.java),
            emptySet(), "contacts")

    override fun fromJson(reader: JsonReader): SIResponseCPContacts {
        var contacts: List<CPContact>? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A missing Contact and an explicit null both give a null contacts list, while an
                // empty array gives an empty list, so the two cases stay distinct.
                0 -> contacts = contactsAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        return SIResponseCPContacts(
            contacts = contacts
        )
    }

    override fun toJson(writer: JsonWriter, value: SIResponseCPContacts?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable" +
                    " values.")
        }
        writer.beginObject()
        writer.name("Contact")
        contactsAdapter.toJson(writer, value.contacts)
        writer.endObject()
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(SIResponseCPContacts)"
    }
}
