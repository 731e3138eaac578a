package max

/** The app's pages, as the analytics name them. */
enum class ContactAddressType(@JvmField val analyticsName: String) {
  MEETING_INCOMING("Incoming meeting"),
  CALL_HISTORY("Call history"),
  CONTACT_EDIT_CHAT_ADDRESS("Contact edit chat address"),
}
