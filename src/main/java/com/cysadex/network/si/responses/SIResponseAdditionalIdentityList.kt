package com.cysadex.network.si.responses

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * The app's SI response holding the subscriber's additional identities ("AdditionalIdentity");
 * null when the key is absent or null.
 */
@JsonClass(generateAdapter = true)
data class SIResponseAdditionalIdentityList(
    @Json(name = "AdditionalIdentity") val additionalIdentities: List<SIResponseAdditionalIdentity>?)
