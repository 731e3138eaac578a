/*
 * Moshi-mapped remote contact whose JSON keys are capitalised; SubscriberUID is required and
 * non-null, and AdditionalNumber falls back to false when the key is absent.
 */
package com.cysadex.contacts.model.remote

import max.RemoteContact
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class OnSwitchBGContact(
    @Json(name = "DirectoryNumber") override val directoryNumber: String?,
    @Json(name = "IntercomDialingCode") override val intercomCode: String?,
    @Json(name = "Name") override val name: String?,
    @Json(name = "SubscriberUID") val subscriberUid: String,
    @Json(name = "AdditionalNumber") val isAdditionalNumber: Boolean? = false
) : RemoteContact()
