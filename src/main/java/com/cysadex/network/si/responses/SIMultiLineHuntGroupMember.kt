package com.cysadex.network.si.responses

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * The app's record for one member of a multi-line hunt group in SIMultiLineHuntGroupMemberList,
 * named by its "DirectoryNumber".
 */
@JsonClass(generateAdapter = true)
data class SIMultiLineHuntGroupMember(
    @Json(name = "DirectoryNumber") val directoryNumber: String?)
