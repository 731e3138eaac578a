package com.cysadex.network.si.responses

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * The app's SI request body that forwards a voicemail message to other numbers. The message is a
 * voice message and the action is forward unless the body says otherwise.
 */
@JsonClass(generateAdapter = true)
data class SIBodyVoicemailToForward(
    @Json(name = "DestinationNumbers") val destinationNumbers: List<String>,
    @Json(name = "MessageId") val messageId: String,
    @Json(name = "Urgent") val isUrgent: Boolean,
    @Json(name = "Private") val isPrivate: Boolean,
    @Json(name = "MessageType") val messageType: MessageType = MessageType.VOICE,
    @Json(name = "Action") val action: Action = Action.FORWARD,
    @Json(name = "AudioFileName") val audioFileName: String?
) {
    enum class MessageType {
        @Json(name = "Voice") VOICE,
        @Json(name = "Video") VIDEO,
        @Json(name = "Fax") FAX
    }

    enum class Action {
        @Json(name = "Forward") FORWARD
    }
}
