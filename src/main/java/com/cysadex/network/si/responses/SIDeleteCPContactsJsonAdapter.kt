package com.cysadex.network.si.responses

import com.cysadex.contacts.model.remote.CPContactDeleted
import java.lang.reflect.Constructor
import max.e23
import max.j23
import max.n23
import max.q23
import max.t23
import max.wl1

/**
 * JSON adapter for the delete contacts response.
 */
class SIDeleteCPContactsJsonAdapter(moshi: q23) : e23<SIDeleteCPContacts>() {
    /**
     * Positions here are the case numbers below: 0 for Contact, 1 for _Action.
     */
    private val options: j23.a = j23.a.a("Contact", "_Action")

    private val contactsAdapter:
        e23<List<CPContactDeleted>> = moshi.d(wl1.a.u(List::class.java,
            CPContactDeleted::class.java), emptySet(), "contacts")

    private val actionAdapter: e23<String> = moshi.d(String::class.java,
            emptySet(), "action")

    @Volatile
    private var constructor:
            Constructor<SIDeleteCPContacts>? = null

    override fun toString(): String = "GeneratedJsonAdapter(SIDeleteCPContacts)"

    /** Deserialisation from JSON. */
    override fun a(reader: j23): SIDeleteCPContacts {
        var contacts: List<CPContactDeleted>? = null
        var action: String? = null
        reader.e()
        var mask = -1
        while (reader.m()) {
            when (reader.Q(options)) {

                -1 -> {
                    reader.S()
                    reader.d0()
                }
                // Contact is required. A JSON null throws here, and an absent Contact throws after
                // the loop.
                0 -> contacts = contactsAdapter.a(reader) ?: throw t23.m(
                        "contacts", "Contact", reader)

                1 -> {
                    action = actionAdapter.a(reader) ?: throw t23.m(
                            "action", "_Action", reader)
                    // Mark this parameter as supplied.
                    mask = mask and 0x2.inv()
                }
            }
        }
        reader.h()
        // -3 is -1 with bit 0x2 cleared, meaning _Action was read. That makes the cast below
        // succeed.
        return if (mask == -3) {
            // Prefer the constructor if this invocation has all parameters
            // present.
            SIDeleteCPContacts(contacts
                    ?: throw t23.g("contacts", "Contact", reader),
                    action as String)
        } else {
            // Only reached when _Action is absent. Bit 0x2 stays set, so the constructor applies
            // the action default. The constructor is stored in the volatile field after the first
            // lookup.
            val localConstructor: Constructor<SIDeleteCPContacts> = constructor ?:
            SIDeleteCPContacts::class.java.getDeclaredConstructor(
                    List::class.java, String::class.java, Int::class.javaPrimitiveType,
                    t23.c)
                .also { constructor = it }
            localConstructor.newInstance(
                    contacts ?: throw t23.g("contacts", "Contact", reader),
                    action, mask, null)
        }
    }

    /** Serialisation to JSON. */
    override fun f(writer: n23,
                   value_: SIDeleteCPContacts?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.e()
        writer.s("Contact")
        contactsAdapter.f(writer, value_.contacts)
        writer.s("_Action")
        actionAdapter.f(writer, value_.action)
        writer.i()
    }
}
