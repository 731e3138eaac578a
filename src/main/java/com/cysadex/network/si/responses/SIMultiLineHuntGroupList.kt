package com.cysadex.network.si.responses

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * The app's SI response holding the multi-line hunt groups ("Group"); null when the key is absent
 * or null.
 */
@JsonClass(generateAdapter = true)
data class SIMultiLineHuntGroupList(
    @Json(name = "Group") val group: List<SIMultiLineHuntGroup>?)
