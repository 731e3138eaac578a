/*
 * Moshi adapter that converts a CPContact to and from a JSON object with sixteen named keys.
 * fromJson reads the object one name at a time and maps each name to a slot through the options
 * table. It builds the contact once the object ends, and toJson writes the same keys in the same
 * order. Three delegate adapters do the per-value work: one for strings and one each for PhoneType
 * and EmailType.
 */
package com.cysadex.contacts.model.remote

import max.EmailType
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import max.PhoneType

class CPContactJsonAdapter(moshi: Moshi) : JsonAdapter<CPContact>() {
    /**
     * The position of each name here is the number selectName returns, so the order must match the
     * when branches in fromJson. Adding or moving a key means renumbering those branches.
     */
    private val options = JsonReader.Options.of(
        "UID",
        "GivenName",
        "FamilyName",
        "Nickname",
        "JobTitle",
        "Organization",
        "HomePhone",
        "WorkPhone",
        "CellPhone",
        "Fax",
        "OtherPhone",
        "PreferredPhone",
        "Email1",
        "Email2",
        "PreferredEmail",
        "SMS"
    )

    /**
     * Looked up once and reused for all fourteen String properties.
     */
    private val stringAdapter = moshi.adapter<String>(
        String::class.java,
        emptySet(),
        "uid"
    )

    private val phoneTypeAdapter = moshi.adapter<PhoneType>(
        PhoneType::class.java,
        emptySet(),
        "preferredPhone"
    )

    private val emailTypeAdapter = moshi.adapter<EmailType>(
        EmailType::class.java,
        emptySet(),
        "preferredEmail"
    )

    override fun toString(): String {
        return "GeneratedJsonAdapter(CPContact)"
    }

    override fun toJson(writer: JsonWriter, value_: CPContact?) {
        // A null contact is rejected instead of being written as JSON null.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        // Each of the sixteen keys is named in the same order as the options table.
        writer.beginObject()
        writer.name("UID")
        stringAdapter.toJson(writer, value_.uid)
        writer.name("GivenName")
        stringAdapter.toJson(writer, value_.givenName)
        writer.name("FamilyName")
        stringAdapter.toJson(writer, value_.familyName)
        writer.name("Nickname")
        stringAdapter.toJson(writer, value_.nickname)
        writer.name("JobTitle")
        stringAdapter.toJson(writer, value_.jobTitle)
        writer.name("Organization")
        stringAdapter.toJson(writer, value_.organization)
        writer.name("HomePhone")
        stringAdapter.toJson(writer, value_.homePhone)
        writer.name("WorkPhone")
        stringAdapter.toJson(writer, value_.workPhone)
        writer.name("CellPhone")
        stringAdapter.toJson(writer, value_.cellPhone)
        writer.name("Fax")
        stringAdapter.toJson(writer, value_.fax)
        writer.name("OtherPhone")
        stringAdapter.toJson(writer, value_.otherPhone)
        writer.name("PreferredPhone")
        phoneTypeAdapter.toJson(writer, value_.preferredPhone)
        writer.name("Email1")
        stringAdapter.toJson(writer, value_.email1)
        writer.name("Email2")
        stringAdapter.toJson(writer, value_.email2)
        writer.name("PreferredEmail")
        emailTypeAdapter.toJson(writer, value_.preferredEmail)
        writer.name("SMS")
        stringAdapter.toJson(writer, value_.sms)
        writer.endObject()
    }

    override fun fromJson(reader: JsonReader): CPContact {
        reader.beginObject()
        // Every slot starts as null, so a key absent from the input leaves that property null in
        // the result; no key is required.
        var uid: String? = null
        var givenName: String? = null
        var familyName: String? = null
        var nickname: String? = null
        var jobTitle: String? = null
        var organization: String? = null
        var homePhone: String? = null
        var workPhone: String? = null
        var cellPhone: String? = null
        var fax: String? = null
        var otherPhone: String? = null
        var preferredPhone: PhoneType? = null
        var email1: String? = null
        var email2: String? = null
        var preferredEmail: EmailType? = null
        var sms: String? = null

        while (reader.hasNext()) {
            // A repeated key overwrites the earlier value: for {"GivenName":"A","GivenName":"B"}
            // selectName returns 1 twice and givenName ends as B.
            when (reader.selectName(options)) {
                0 -> uid = stringAdapter.fromJson(reader)
                1 -> givenName = stringAdapter.fromJson(reader)
                2 -> familyName = stringAdapter.fromJson(reader)
                3 -> nickname = stringAdapter.fromJson(reader)
                4 -> jobTitle = stringAdapter.fromJson(reader)
                5 -> organization = stringAdapter.fromJson(reader)
                6 -> homePhone = stringAdapter.fromJson(reader)
                7 -> workPhone = stringAdapter.fromJson(reader)
                8 -> cellPhone = stringAdapter.fromJson(reader)
                9 -> fax = stringAdapter.fromJson(reader)
                10 -> otherPhone = stringAdapter.fromJson(reader)
                11 -> preferredPhone = phoneTypeAdapter.fromJson(reader)
                12 -> email1 = stringAdapter.fromJson(reader)
                13 -> email2 = stringAdapter.fromJson(reader)
                14 -> preferredEmail = emailTypeAdapter.fromJson(reader)
                15 -> sms = stringAdapter.fromJson(reader)
                -1 -> {
                    // A name missing from the options table returns -1. Both its name and its
                    // value are skipped, so the reader is left at the next entry.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }

        // Consumes the closing brace before the constructor call, so the reader is left after the
        // object.
        reader.endObject()
        return CPContact(
            uid,
            givenName,
            familyName,
            nickname,
            jobTitle,
            organization,
            homePhone,
            workPhone,
            cellPhone,
            fax,
            otherPhone,
            preferredPhone,
            email1,
            email2,
            preferredEmail,
            sms
        )
    }
}
