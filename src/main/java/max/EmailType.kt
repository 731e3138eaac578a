package max

import com.squareup.moshi.Json

/**
 * The app's enum for a contact's preferred email (CPContact "PreferredEmail"): the server names
 * the contact's email field that is preferred.
 */
enum class EmailType {
    @Json(name = "Email1") EMAIL1,
    @Json(name = "Email2") EMAIL2
}
