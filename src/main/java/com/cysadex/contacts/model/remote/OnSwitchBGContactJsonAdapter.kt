package com.cysadex.contacts.model.remote

import java.lang.reflect.Constructor
import max.e23
import max.j23
import max.n23
import max.q23
import max.t23

@Suppress("unused")
class OnSwitchBGContactJsonAdapter(moshi: q23) : e23<OnSwitchBGContact>() {
    /**
     * Each name's position is the index matched in the read loop, so reordering this list means
     * renumbering the when branches.
     */
    private val options: j23.a = j23.a.a("DirectoryNumber", "IntercomDialingCode", "Name", "SubscriberUID", "AdditionalNumber", "familyName", "givenName", "mobilePhone", "otherPhone", "workPhone")
    private val stringAdapter: e23<String?> = moshi.d(String::class.java, emptySet(), "directoryNumber")
    private val subscriberUidAdapter: e23<String> = moshi.d(String::class.java, emptySet(), "subscriberUid")
    private val isAdditionalNumberAdapter: e23<Boolean?> = moshi.d(Boolean::class.javaObjectType, emptySet(), "isAdditionalNumber")

    // Cached constructor that fills in default values for absent properties
    @Volatile
    private var constructorRef: Constructor<OnSwitchBGContact>? = null

    override fun toString(): String = "GeneratedJsonAdapter(OnSwitchBGContact)"
    override fun a(reader: j23): OnSwitchBGContact {
        var directoryNumber: String? = null
        var intercomCode: String? = null
        var name: String? = null
        var subscriberUid: String? = null
        var isAdditionalNumber: Boolean? = null
        // Bit 4 (0x10) stands for isAdditionalNumber. While it is set, the mask-taking constructor
        // applies that parameter's default.
        var mask = -1
        // The Set flags tell an explicit null apart from an absent key.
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
        reader.e()
        loop@ while (reader.m()) {
            when (reader.Q(options)) {
                -1 -> {
                    reader.S()
                    reader.d0()
                }
                0 -> directoryNumber = stringAdapter.a(reader)
                1 -> intercomCode = stringAdapter.a(reader)
                2 -> name = stringAdapter.a(reader)
                // A null SubscriberUID fails the read here; an absent key fails it after the loop.
                3 -> subscriberUid = subscriberUidAdapter.a(reader) ?: throw t23.m("subscriberUid", "SubscriberUID", reader)
                4 -> {
                    isAdditionalNumber = isAdditionalNumberAdapter.a(reader)
                    // The bit is cleared even for a null value, so an explicit null is kept rather
                    // than replaced by false.
                    mask = mask and 0x10.inv()
                }
                5 -> {
                    familyName = stringAdapter.a(reader)
                    familyNameSet = true
                }
                6 -> {
                    givenName = stringAdapter.a(reader)
                    givenNameSet = true
                }
                7 -> {
                    mobilePhone = stringAdapter.a(reader)
                    mobilePhoneSet = true
                }
                8 -> {
                    otherPhone = stringAdapter.a(reader)
                    otherPhoneSet = true
                }
                9 -> {
                    workPhone = stringAdapter.a(reader)
                    workPhoneSet = true
                }
            }
        }
        reader.h()
        // -1 with bit 4 cleared is -17, so this branch runs only when AdditionalNumber was
        // present.
        val result = if (mask == -17) {
            OnSwitchBGContact(
                directoryNumber,
                intercomCode,
                name,
                subscriberUid ?: throw t23.g("subscriberUid", "SubscriberUID", reader),
                isAdditionalNumber
            )
        } else {
            // The mask constructor is looked up once and cached. Concurrent first reads may each
            // repeat the lookup.
            val localConstructor: Constructor<OnSwitchBGContact> = this.constructorRef
                ?: OnSwitchBGContact::class.java.getDeclaredConstructor(
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    Boolean::class.javaObjectType,
                    Int::class.javaPrimitiveType,
                    t23.c
                ).also { this.constructorRef = it }
            localConstructor.newInstance(directoryNumber, intercomCode, name, subscriberUid ?: throw t23.g("subscriberUid", "SubscriberUID", reader), isAdditionalNumber, mask, null)
        }
        // Only keys that appeared overwrite these properties; absent ones keep the new object's
        // values.
        result.familyName = if (familyNameSet) familyName else result.familyName
        result.givenName = if (givenNameSet) givenName else result.givenName
        result.mobilePhone = if (mobilePhoneSet) mobilePhone else result.mobilePhone
        result.otherPhone = if (otherPhoneSet) otherPhone else result.otherPhone
        result.workPhone = if (workPhoneSet) workPhone else result.workPhone
        return result
    }

    override fun f(writer: n23, value_: OnSwitchBGContact?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.e()
        writer.s("DirectoryNumber")
        stringAdapter.f(writer, value_.directoryNumber)
        writer.s("IntercomDialingCode")
        stringAdapter.f(writer, value_.intercomCode)
        writer.s("Name")
        stringAdapter.f(writer, value_.name)
        writer.s("SubscriberUID")
        subscriberUidAdapter.f(writer, value_.subscriberUid)
        writer.s("AdditionalNumber")
        isAdditionalNumberAdapter.f(writer, value_.isAdditionalNumber)
        writer.s("familyName")
        stringAdapter.f(writer, value_.familyName)
        writer.s("givenName")
        stringAdapter.f(writer, value_.givenName)
        writer.s("mobilePhone")
        stringAdapter.f(writer, value_.mobilePhone)
        writer.s("otherPhone")
        stringAdapter.f(writer, value_.otherPhone)
        writer.s("workPhone")
        stringAdapter.f(writer, value_.workPhone)
        writer.i()
    }
}
