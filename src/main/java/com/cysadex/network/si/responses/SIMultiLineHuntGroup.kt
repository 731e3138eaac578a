package com.cysadex.network.si.responses

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * The app's record for one multi-line hunt group in SIMultiLineHuntGroupList, named by its "Name".
 */
@JsonClass(generateAdapter = true)
data class SIMultiLineHuntGroup(
    @Json(name = "Name") val name: String?)
