package com.cysadex.contacts.model.remote

import max.EmailType
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import max.PhoneType
import max.RemoteContact

/**
 * Contact record serialized to and from JSON.
 */
@JsonClass(generateAdapter = true)
data class CPContact(
    @Json(name = "UID")             val uid           : String?,
    @Json(name = "GivenName")       override var givenName     : String?,
    @Json(name = "FamilyName")      override var familyName    : String?,
    @Json(name = "Nickname")        val nickname      : String?,
    @Json(name = "JobTitle")        val jobTitle      : String?,
    @Json(name = "Organization")    val organization  : String?,
    @Json(name = "HomePhone")       var homePhone     : String?,
    @Json(name = "WorkPhone")       override var workPhone     : String?,
    @Json(name = "CellPhone")       var cellPhone     : String?,
    @Json(name = "Fax")             var fax           : String?,
    @Json(name = "OtherPhone")      override var otherPhone    : String?,
    @Json(name = "PreferredPhone")  val preferredPhone: PhoneType?,
    @Json(name = "Email1")          val email1        : String?,
    @Json(name = "Email2")          val email2        : String?,
    @Json(name = "PreferredEmail")  val preferredEmail: EmailType?,
    @Json(name = "SMS")             val sms           : String?) : RemoteContact()
