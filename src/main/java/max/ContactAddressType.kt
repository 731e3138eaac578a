package max

/** Where the user reached a contact's address from; analytics events name it in their "From" property. */
enum class ContactAddressType(@JvmField val analyticsName: String) {
  CALL_HISTORY("Call history"),
  MEETING_INCOMING("Incoming meeting"),
  CONTACT_EDIT_CHAT_ADDRESS("Contact edit chat address"),
  MEETING_INVITE("Meeting invite"),
  CALL_QUALITY("Call quality"),
}
