package max

/**
 * The app's base for directory entries read from the server (OffSwitchBGContact): each record
 * says which of its fields is the number, short code and display name; the name and phone fields
 * are assigned by the record's JSON adapter.
 */
abstract class DirectoryContact {
    abstract fun getNumber(): String?
    abstract fun getShortCode(): String?
    abstract fun getDisplayName(): String?
    var familyName: String? = null
    var givenName: String? = null
    var mobilePhone: String? = null
    var otherPhone: String? = null
    var workPhone: String? = null
}
