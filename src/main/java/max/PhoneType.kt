package max

import com.squareup.moshi.Json

/**
 * The app's enum for a contact's preferred phone (CPContact "PreferredPhone"): the server names
 * the contact's phone field that is preferred.
 */
enum class PhoneType {
    @Json(name = "HomePhone") HOME,
    @Json(name = "WorkPhone") WORK,
    @Json(name = "CellPhone") CELL,
    @Json(name = "Fax") FAX,
    @Json(name = "OtherPhone") OTHER
}
