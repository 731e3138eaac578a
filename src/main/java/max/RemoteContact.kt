package max

/**
 * The app's base for contact records read from the server (CPContact, OnSwitchBGContact). A
 * record overrides the number, intercom code and name it carries; the name and phone fields are
 * assigned by the record's JSON adapter or overridden by the record's own properties.
 */
abstract class RemoteContact {
    open val directoryNumber: String? = null
    open val intercomCode: String? = null
    open val name: String? = null
    open var familyName: String? = null
    open var givenName: String? = null
    open var mobilePhone: String? = null
    open var otherPhone: String? = null
    open var workPhone: String? = null
}
