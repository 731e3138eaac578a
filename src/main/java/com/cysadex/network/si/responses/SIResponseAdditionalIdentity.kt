package com.cysadex.network.si.responses

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * SI response holding the subscriber's additional identity setting.
 */
@JsonClass(generateAdapter = true)
class SIResponseAdditionalIdentity(

    /**
     * The E.164 number for the subscriber's additional identity.
     */
    @field:Json(name = "Identity")
    val e164Number: String,

    /**
     * Indicates whether or not the additional identity should be used as
     * the CallerID on outgoing calls.  Null when absent from the response.
     */
    @field:Json(name = "UseAdditionalIDAsCIDOnOrigCalls")
    val useAsCallerIdOnOutgoingCalls: Boolean?

) {
    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }

        if (other !is SIResponseAdditionalIdentity) {
            return false
        }

        if (e164Number != other.e164Number) {
            return false
        }

        // Null is only equal to null here, so an absent flag never matches true or false.
        if (useAsCallerIdOnOutgoingCalls != other.useAsCallerIdOnOutgoingCalls) {
            return false
        }

        return true
    }

    /**
     * Matches equals, which compares both fields. A null flag adds 0, leaving
     * e164Number.hashCode() * 31. True adds 1231 and false 1237, and overflow wraps silently.
     */
    override fun hashCode(): Int {
        return e164Number.hashCode() * 31 + (useAsCallerIdOnOutgoingCalls?.hashCode() ?: 0)
    }

    override fun toString(): String {
        return "SIResponseAdditionalIdentity(" +
                "e164Number=$e164Number, " +
                "useAsCallerIdOnOutgoingCalls=$useAsCallerIdOnOutgoingCalls)"
    }
}
