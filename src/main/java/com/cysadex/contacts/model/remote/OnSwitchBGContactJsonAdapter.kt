/*
 * Moshi adapter that turns a JSON object into an OnSwitchBGContact and back. While reading, each
 * known key is matched by its position in the options list. Its value is kept in a local. Five of
 * the keys feed the constructor, and the other five are assigned to the built object afterwards. A
 * bitmask tracks whether the one defaulted parameter was supplied. That choice decides between the
 * plain constructor and a cached reflective constructor that applies Kotlin defaults. Writing
 * emits every key in a fixed order.
 */
package com.cysadex.contacts.model.remote

import java.lang.reflect.Constructor
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

@Suppress("unused")
class OnSwitchBGContactJsonAdapter(moshi: Moshi) : JsonAdapter<OnSwitchBGContact>() {
    /**
     * The positions in this list are the case numbers in fromJson, so reordering it changes which
     * local gets which value. The last five names are properties assigned after construction.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("DirectoryNumber", "IntercomDialingCode", "Name", "SubscriberUID", "AdditionalNumber", "familyName", "givenName", "mobilePhone", "otherPhone", "workPhone")
    /**
     * Shared by all nullable string fields, both the constructor parameters and the properties set
     * later.
     */
    private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "directoryNumber")
    /**
     * Separate non-null adapter so that a JSON null for SubscriberUID can be rejected in fromJson.
     */
    private val subscriberUidAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "subscriberUid")
    private val isAdditionalNumberAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType, emptySet(), "isAdditionalNumber")

    // Cached constructor that fills in default values for absent properties
    @Volatile
    private var constructorRef: Constructor<OnSwitchBGContact>? = null

    override fun toString(): String = "GeneratedJsonAdapter(OnSwitchBGContact)"
    override fun fromJson(reader: JsonReader): OnSwitchBGContact {
        var directoryNumber: String? = null
        var intercomCode: String? = null
        var name: String? = null
        var subscriberUid: String? = null
        var isAdditionalNumber: Boolean? = null
        // Starts with all bits set. A cleared bit marks a supplied defaulted parameter, and only
        // bit 0x10 (isAdditionalNumber) is ever cleared.
        var mask = -1
        // The Set flags tell an explicit JSON null apart from an absent key. Absent keys leave the
        // object's existing value untouched.
        var familyName: String? = null
        var familyNameSet = false
        var givenName: String? = null
        var givenNameSet = false
        var mobilePhone: String? = null
        var mobilePhoneSet = false
        var otherPhone: String? = null
        var otherPhoneSet = false
        var workPhone: String? = null
        var workPhoneSet = false
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown names are skipped together with their values.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> directoryNumber = stringAdapter.fromJson(reader)
                1 -> intercomCode = stringAdapter.fromJson(reader)
                2 -> name = stringAdapter.fromJson(reader)
                // An explicit null throws here at once. A key that is absent throws later, through
                // missingProperty.
                3 -> subscriberUid = subscriberUidAdapter.fromJson(reader) ?: throw Util.unexpectedNull("subscriberUid", "SubscriberUID", reader)
                4 -> {
                    isAdditionalNumber = isAdditionalNumberAdapter.fromJson(reader)
                    // -1 and ~0x10 gives -17, which is the value tested after the loop.
                    mask = mask and 0x10.inv()
                }
                5 -> {
                    familyName = stringAdapter.fromJson(reader)
                    familyNameSet = true
                }
                6 -> {
                    givenName = stringAdapter.fromJson(reader)
                    givenNameSet = true
                }
                7 -> {
                    mobilePhone = stringAdapter.fromJson(reader)
                    mobilePhoneSet = true
                }
                8 -> {
                    otherPhone = stringAdapter.fromJson(reader)
                    otherPhoneSet = true
                }
                9 -> {
                    workPhone = stringAdapter.fromJson(reader)
                    workPhoneSet = true
                }
            }
        }
        reader.endObject()
        // mask is -17 exactly when AdditionalNumber appeared, even as null. The primary
        // constructor can then take the value read, with no default applied.
        val result = if (mask == -17) {
            OnSwitchBGContact(
                directoryNumber,
                intercomCode,
                name,
                subscriberUid ?: throw Util.missingProperty("subscriberUid", "SubscriberUID", reader),
                isAdditionalNumber
            )
        } else {
            // Otherwise the defaults constructor takes the five values, the int mask and a marker.
            // It is looked up reflectively once and then reused.
            val localConstructor: Constructor<OnSwitchBGContact> = this.constructorRef
                ?: OnSwitchBGContact::class.java.getDeclaredConstructor(
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    Boolean::class.javaObjectType,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER
                ).also { this.constructorRef = it }
            // With mask -1, bit 0x10 is still set, so the constructor ignores the passed null and
            // uses the default false.
            localConstructor.newInstance(directoryNumber, intercomCode, name, subscriberUid ?: throw Util.missingProperty("subscriberUid", "SubscriberUID", reader), isAdditionalNumber, mask, null)
        }
        // Each property is overwritten only if its key was read, even when the value read is null.
        result.familyName = if (familyNameSet) familyName else result.familyName
        result.givenName = if (givenNameSet) givenName else result.givenName
        result.mobilePhone = if (mobilePhoneSet) mobilePhone else result.mobilePhone
        result.otherPhone = if (otherPhoneSet) otherPhone else result.otherPhone
        result.workPhone = if (workPhoneSet) workPhone else result.workPhone
        return result
    }

    override fun toJson(writer: JsonWriter, value_: OnSwitchBGContact?) {
        // A null value is refused here, so nullable writes need the nullSafe wrapper.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        // Keys go out in the same spellings that fromJson reads back, so written output
        // round-trips through this adapter.
        writer.name("DirectoryNumber")
        stringAdapter.toJson(writer, value_.directoryNumber)
        writer.name("IntercomDialingCode")
        stringAdapter.toJson(writer, value_.intercomCode)
        writer.name("Name")
        stringAdapter.toJson(writer, value_.name)
        writer.name("SubscriberUID")
        subscriberUidAdapter.toJson(writer, value_.subscriberUid)
        writer.name("AdditionalNumber")
        isAdditionalNumberAdapter.toJson(writer, value_.isAdditionalNumber)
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
}
