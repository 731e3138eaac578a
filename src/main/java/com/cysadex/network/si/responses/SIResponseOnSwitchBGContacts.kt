package com.cysadex.network.si.responses

import com.cysadex.contacts.model.remote.OnSwitchBGContact
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * The app's SI response holding the business group's subscribers ("Subscriber"); null when the
 * key is absent or null.
 */
@JsonClass(generateAdapter = true)
data class SIResponseOnSwitchBGContacts(
    @Json(name = "Subscriber") val contacts: List<OnSwitchBGContact>?)
