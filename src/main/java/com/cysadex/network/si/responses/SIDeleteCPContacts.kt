package com.cysadex.network.si.responses

import com.cysadex.contacts.model.remote.CPContactDeleted
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * The app's SI request body that deletes the listed contacts ("Contact"); "_Action" says what to do
 * with them.
 */
@JsonClass(generateAdapter = true)
data class SIDeleteCPContacts(
    @Json(name = "Contact") val contacts: List<CPContactDeleted>,
    @Json(name = "_Action") val action: String = "delete")
