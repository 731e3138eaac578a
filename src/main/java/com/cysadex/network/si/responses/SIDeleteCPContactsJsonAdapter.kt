/*
 * Converts the delete-contacts response to and from a JSON object with the keys Contact and
 * _Action. fromJson reads both keys in any order, skips unknown keys, and tracks in a bit mask
 * whether _Action was present. A complete payload goes to the constructor directly. A payload
 * without _Action goes to a cached reflective constructor that fills the gap from its default.
 */
package com.cysadex.network.si.responses

import com.cysadex.contacts.model.remote.CPContactDeleted
import java.lang.reflect.Constructor
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import com.squareup.moshi.Types

/**
 * JSON adapter for the delete contacts response.
 */
class SIDeleteCPContactsJsonAdapter(moshi: Moshi) : JsonAdapter<SIDeleteCPContacts>() {
    /**
     * Index 0 is Contact and index 1 is _Action, matching the when branches below.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("Contact", "_Action")

    private val contactsAdapter:
        JsonAdapter<List<CPContactDeleted>> = moshi.adapter(Types.newParameterizedType(List::class.java,
            CPContactDeleted::class.java), emptySet(), "contacts")

    private val actionAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
            emptySet(), "action")

    @Volatile
    private var constructor:
            Constructor<SIDeleteCPContacts>? = null

    override fun toString(): String = "GeneratedJsonAdapter(SIDeleteCPContacts)"

    /** Deserialisation from JSON. */
    override fun fromJson(reader: JsonReader): SIDeleteCPContacts {
        var contacts: List<CPContactDeleted>? = null
        var action: String? = null
        reader.beginObject()
        // Only bit 1 is used, and it is cleared when _Action is read.
        var mask = -1
        while (reader.hasNext()) {
            when (reader.selectName(options)) {

                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                // A Contact key holding null throws, and a missing Contact key throws later
                // through missingProperty.
                0 -> contacts = contactsAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "contacts", "Contact", reader)

                1 -> {
                    action = actionAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "action", "_Action", reader)
                    // Mark this parameter as supplied.
                    mask = mask and 0x2.inv()
                }
            }
        }
        reader.endObject()
        // -3 is -1 with bit 0x2 cleared, meaning _Action was read, so the cast to String holds.
        return if (mask == -3) {
            // Prefer the constructor if this invocation has all parameters
            // present.
            SIDeleteCPContacts(contacts
                    ?: throw Util.missingProperty("contacts", "Contact", reader),
                    action as String)
        } else {
            // The signature is the two property types, then the Int mask and the marker. It is
            // looked up once and kept in the volatile field.
            val localConstructor: Constructor<SIDeleteCPContacts> = constructor ?:
            SIDeleteCPContacts::class.java.getDeclaredConstructor(
                    List::class.java, String::class.java, Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER)
                .also { constructor = it }
            // Passing the mask with bit 1 still set makes this constructor ignore the null action
            // and use its default.
            localConstructor.newInstance(
                    contacts ?: throw Util.missingProperty("contacts", "Contact", reader),
                    action, mask, null)
        }
    }

    /** Serialisation to JSON. */
    override fun toJson(writer: JsonWriter,
                   value_: SIDeleteCPContacts?) {
        // A null value needs a nullSafe() wrapper.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("Contact")
        contactsAdapter.toJson(writer, value_.contacts)
        writer.name("_Action")
        actionAdapter.toJson(writer, value_.action)
        writer.endObject()
    }
}
