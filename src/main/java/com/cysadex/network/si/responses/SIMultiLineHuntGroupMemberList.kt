package com.cysadex.network.si.responses

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * The app's SI response holding a multi-line hunt group's members ("Member"); null when the key
 * is absent or null.
 */
@JsonClass(generateAdapter = true)
data class SIMultiLineHuntGroupMemberList(
    @Json(name = "Member") val groupMember: List<SIMultiLineHuntGroupMember>?)
