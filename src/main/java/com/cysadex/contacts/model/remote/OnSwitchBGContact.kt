package com.cysadex.contacts.model.remote

import max.RemoteContact
import max.c23
import max.f23

/**
 * AdditionalNumber becomes false only when the key is absent from the JSON; an explicit null stays
 * null.
 */
@f23(generateAdapter = true)
data class OnSwitchBGContact(
    @c23(name = "DirectoryNumber") override val directoryNumber: String?,
    @c23(name = "IntercomDialingCode") override val intercomCode: String?,
    @c23(name = "Name") override val name: String?,
    @c23(name = "SubscriberUID") val subscriberUid: String,
    @c23(name = "AdditionalNumber") val isAdditionalNumber: Boolean? = false
) : RemoteContact()
