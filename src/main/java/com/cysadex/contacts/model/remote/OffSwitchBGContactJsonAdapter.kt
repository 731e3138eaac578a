/*
 * Moshi adapter for OffSwitchBGContact that handles three constructor values plus five mutable
 * properties set after construction. fromJson collects all eight keys and builds the contact from
 * the first three. It then assigns only those extra properties that appeared in the input. toJson
 * writes all eight.
 */
package com.cysadex.contacts.model.remote

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class OffSwitchBGContactJsonAdapter(moshi: Moshi) : JsonAdapter<OffSwitchBGContact>() {
    /**
     * Indexes 0 to 2 are the constructor values and 3 to 7 the assigned properties; the when
     * branches in fromJson depend on this order.
     */
    private val options = JsonReader.Options.of("ExternalDirectoryNumber", "ShortCode", "Name", "familyName", "givenName", "mobilePhone", "otherPhone", "workPhone")

    /**
     * Used for all eight values, which are all strings.
     */
    private val stringAdapter = moshi.adapter<String>(String::class.java,
        emptySet(), "directoryNumber")

    override fun toString(): String {
        return "GeneratedJsonAdapter(OffSwitchBGContact)"
    }

    override fun toJson(writer: JsonWriter, value_: OffSwitchBGContact?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("ExternalDirectoryNumber")
        stringAdapter.toJson(writer, value_.directoryNumber)
        writer.name("ShortCode")
        stringAdapter.toJson(writer, value_.intercomCode)
        writer.name("Name")
        stringAdapter.toJson(writer, value_.name)
        // The five property keys are read back under these exact spellings, so renaming one here
        // alone breaks the round trip.
        writer.name("familyName")
        stringAdapter.toJson(writer, value_.familyName)
        writer.name("givenName")
        stringAdapter.toJson(writer, value_.givenName)
        writer.name("mobilePhone")
        stringAdapter.toJson(writer, value_.mobilePhone)
        writer.name("otherPhone")
        stringAdapter.toJson(writer, value_.otherPhone)
        writer.name("workPhone")
        stringAdapter.toJson(writer, value_.workPhone)
        writer.endObject()
    }

    override fun fromJson(reader: JsonReader): OffSwitchBGContact {
        reader.beginObject()
        var directoryNumber: String? = null
        var intercomCode: String? = null
        var name: String? = null
        var familyName: String? = null
        // Each flag records whether its key was seen, apart from the value itself. A key given as
        // JSON null must still be applied, while an absent key must not.
        var familyNameSetFlag = 0
        var givenName: String? = null
        var givenNameSetFlag = 0
        var mobilePhone: String? = null
        var mobilePhoneSetFlag = 0
        var otherPhone: String? = null
        var otherPhoneSetFlag = 0
        var workPhone: String? = null
        var workPhoneSetFlag = 0
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> directoryNumber = stringAdapter.fromJson(reader)
                1 -> intercomCode = stringAdapter.fromJson(reader)
                2 -> name = stringAdapter.fromJson(reader)
                3 -> {
                    familyName = stringAdapter.fromJson(reader)
                    familyNameSetFlag = 1
                }
                4 -> {
                    givenName = stringAdapter.fromJson(reader)
                    givenNameSetFlag = 1
                }
                5 -> {
                    mobilePhone = stringAdapter.fromJson(reader)
                    mobilePhoneSetFlag = 1
                }
                6 -> {
                    otherPhone = stringAdapter.fromJson(reader)
                    otherPhoneSetFlag = 1
                }
                7 -> {
                    workPhone = stringAdapter.fromJson(reader)
                    workPhoneSetFlag = 1
                }
                -1 -> {
                    // Unrecognised names are skipped along with their values.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Assigns an extra property only when its flag is set, so an absent key keeps whatever
        // value the new object already holds. Example: for {"Name":"X","givenName":null} givenName
        // is assigned null, while familyName, which is absent, is left untouched.
        return OffSwitchBGContact(directoryNumber, intercomCode, name).apply {
            if (familyNameSetFlag != 0) {
                this.familyName = familyName
            }
            if (givenNameSetFlag != 0) {
                this.givenName = givenName
            }
            if (mobilePhoneSetFlag != 0) {
                this.mobilePhone = mobilePhone
            }
            if (otherPhoneSetFlag != 0) {
                this.otherPhone = otherPhone
            }
            if (workPhoneSetFlag != 0) {
                this.workPhone = workPhone
            }
        }
    }
}
