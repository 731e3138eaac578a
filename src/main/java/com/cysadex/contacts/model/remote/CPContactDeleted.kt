package com.cysadex.contacts.model.remote

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * The app's record for one contact in a delete request (SIDeleteCPContacts "Contact"): the
 * contact is named by its UID, the key CPContact carries.
 */
@JsonClass(generateAdapter = true)
data class CPContactDeleted(
    @Json(name = "UID") val uid: String?)
