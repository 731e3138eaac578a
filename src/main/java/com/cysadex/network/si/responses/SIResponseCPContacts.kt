package com.cysadex.network.si.responses

import com.cysadex.contacts.model.remote.CPContact
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * The app's SI response holding the user's contacts ("Contact"); null when the key is absent or null.
 */
@JsonClass(generateAdapter = true)
data class SIResponseCPContacts(
    @Json(name = "Contact") val contacts: List<CPContact>?)
