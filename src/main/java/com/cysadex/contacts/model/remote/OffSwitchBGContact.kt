/*
 * Directory contact read from JSON with three nullable fields, each exposed through the matching
 * DirectoryContact accessor.
 */
package com.cysadex.contacts.model.remote

import max.DirectoryContact
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Contact record serialized to and from JSON.
 */
@JsonClass(generateAdapter = true)
data class OffSwitchBGContact(
                @Json(name = "ExternalDirectoryNumber") val directoryNumber: String?,
                @Json(name = "ShortCode")               val intercomCode   : String?,
                @Json(name = "Name")                    val name           : String? ) : DirectoryContact()
{
    /**
     * The ExternalDirectoryNumber value is returned unchanged, including null.
     */
    override fun getNumber(): String?
    {
        return directoryNumber
    }

    override fun getShortCode(): String?
    {
        return intercomCode
    }

    override fun getDisplayName(): String?
    {
        return name
    }
}
