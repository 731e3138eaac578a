package com.cysadex.network.si.responses

import com.cysadex.contacts.model.remote.OffSwitchBGContact
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * The app's SI response holding the business group's off-switch short codes ("ShortCode"); null
 * when the key is absent or null.
 */
@JsonClass(generateAdapter = true)
data class SIResponseOffSwitchBGContacts(
    @Json(name = "ShortCode") val contacts: List<OffSwitchBGContact>?)
