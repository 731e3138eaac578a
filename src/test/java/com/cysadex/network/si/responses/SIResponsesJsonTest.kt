/*
 * Checks how Moshi maps the SI request and response records to and from JSON. Each round trip
 * reads a sample, writes it back and compares the exact string. That comparison shows unknown keys
 * dropped, null properties omitted and properties written in the class's own order. The failure
 * cases pin the JsonDataException messages for a required value that is missing or a non-null
 * value that is null. Moshi is built with no added factories, so each type uses whatever adapter
 * Moshi resolves for it alone.
 */
package com.cysadex.network.si.responses

import com.cysadex.contacts.model.remote.CPContactDeleted
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.Moshi
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test

class SIResponsesJsonTest {
  private val moshi = Moshi.Builder().build()

  /**
   * Asserts that parsing fails with JsonDataException and returns the message, so tests can
   * compare it word for word.
   */
  private fun <T> fails(type: Class<T>, json: String): String =
    assertThrows(JsonDataException::class.java) { moshi.adapter(type).fromJson(json) }.message!!

  /** Reads [json] as [type], writes it back, and returns the record read. */
  private fun <T> roundTrip(type: Class<T>, json: String, written: String): T {
    val adapter = moshi.adapter(type)
    val value = adapter.fromJson(json)!!
    // The comparison is exact, so key order, dropped keys and omitted nulls all count.
    assertEquals(written, adapter.toJson(value))
    return value
  }

  @Test
  fun contactListsRoundTripTheirRecords() {
    val cp = roundTrip(SIResponseCPContacts::class.java,
      """{"Contact":[{"UID":"u1","GivenName":"Ann"},{"UID":"u2","Nickname":null,"Pets":2}],"Etag":"7"}""",
      """{"Contact":[{"UID":"u1","GivenName":"Ann"},{"UID":"u2"}]}""")
    assertEquals(listOf("u1", "u2"), cp.contacts!!.map { it.uid })
    val off = roundTrip(SIResponseOffSwitchBGContacts::class.java,
      """{"ShortCode":[{"ExternalDirectoryNumber":"0201","ShortCode":"71"},{"Name":"Lobby","mobilePhone":"07"}],"More":false}""",
      """{"ShortCode":[{"ExternalDirectoryNumber":"0201","ShortCode":"71"},{"Name":"Lobby","mobilePhone":"07"}]}""")
    assertEquals("07", off.contacts!![1].mobilePhone)
    val on = roundTrip(SIResponseOnSwitchBGContacts::class.java,
      """{"Subscriber":[{"SubscriberUID":"s1","Name":"Bo"},{"SubscriberUID":"s2","AdditionalNumber":null}],"x":[]}""",
      """{"Subscriber":[{"Name":"Bo","SubscriberUID":"s1","AdditionalNumber":false},{"SubscriberUID":"s2"}]}""")
    assertEquals(listOf(false, null), on.contacts!!.map { it.isAdditionalNumber })
    // Contact may be null: the list property is nullable.
    assertNull(moshi.adapter(SIResponseCPContacts::class.java).fromJson("""{"Contact":null}""")!!.contacts)
  }

  @Test
  fun huntGroupListsRoundTripTheirRecords() {
    val groups = roundTrip(SIMultiLineHuntGroupList::class.java,
      """{"Group":[{"Name":"Sales"},{"Name":null,"Size":4}],"Total":2}""", """{"Group":[{"Name":"Sales"},{}]}""")
    assertEquals(listOf(SIMultiLineHuntGroup("Sales"), SIMultiLineHuntGroup(null)), groups.group)
    val members = roundTrip(SIMultiLineHuntGroupMemberList::class.java,
      """{"Member":[{"DirectoryNumber":"5551001"},{"DirectoryNumber":"5551002"}],"x":1}""",
      """{"Member":[{"DirectoryNumber":"5551001"},{"DirectoryNumber":"5551002"}]}""")
    assertEquals("5551002", members.groupMember!![1].directoryNumber)
  }

  @Test
  fun additionalIdentitiesRoundTripAndRequireIdentity() {
    val list = roundTrip(SIResponseAdditionalIdentityList::class.java,
      """{"AdditionalIdentity":[{"Identity":"+442071234567","UseAdditionalIDAsCIDOnOrigCalls":true},""" +
        """{"Identity":"+442079876543","Label":"x"}],"y":null}""",
      """{"AdditionalIdentity":[{"Identity":"+442071234567","UseAdditionalIDAsCIDOnOrigCalls":true},""" +
        """{"Identity":"+442079876543"}]}""")
    // The second identity has no flag, so it reads as null. "Label" is unknown and dropped.
    assertEquals(listOf(SIResponseAdditionalIdentity("+442071234567", true), SIResponseAdditionalIdentity("+442079876543", null)),
      list.additionalIdentities)
    // Identity is required: leaving it out fails at the root path $.
    assertEquals("Required value 'e164Number' (JSON name 'Identity') missing at $",
      fails(SIResponseAdditionalIdentity::class.java, """{"UseAdditionalIDAsCIDOnOrigCalls":false}"""))
    // Identity is also non-null: an explicit null fails at $.Identity.
    assertEquals("Non-null value 'e164Number' (JSON name 'Identity') was null at $.Identity",
      fails(SIResponseAdditionalIdentity::class.java, """{"Identity":null}"""))
  }

  @Test
  fun deleteContactsRoundTripsAndDefaultsAction() {
    roundTrip(SIDeleteCPContacts::class.java, """{"Contact":[{"UID":"u1"},{"UID":"u2"}],"_Action":"purge","z":0}""",
      """{"Contact":[{"UID":"u1"},{"UID":"u2"}],"_Action":"purge"}""")
    // With no "_Action", the value read equals the one-argument constructor, so the adapter falls
    // back to the constructor's default action.
    assertEquals(SIDeleteCPContacts(listOf(CPContactDeleted("u3"))),
      moshi.adapter(SIDeleteCPContacts::class.java).fromJson("""{"Contact":[{"UID":"u3"}]}"""))
    assertEquals("Required value 'contacts' (JSON name 'Contact') missing at $",
      fails(SIDeleteCPContacts::class.java, """{"_Action":"delete"}"""))
    assertEquals("Non-null value 'contacts' (JSON name 'Contact') was null at $.Contact",
      fails(SIDeleteCPContacts::class.java, """{"Contact":null}"""))
    // Action has a default yet is non-null, so an explicit null is rejected rather than defaulted.
    assertEquals("Non-null value 'action' (JSON name '_Action') was null at $._Action",
      fails(SIDeleteCPContacts::class.java, """{"Contact":[],"_Action":null}"""))
  }

  @Test
  fun voicemailToForwardRoundTripsAndDefaultsTypeAndAction() {
    // The null AudioFileName and the unknown "Size" both drop out of the written form.
    roundTrip(SIBodyVoicemailToForward::class.java,
      """{"DestinationNumbers":["5551001","5551002"],"MessageId":"m1","Urgent":true,"Private":false,""" +
        """"MessageType":"Fax","Action":"Forward","AudioFileName":null,"Size":9}""",
      """{"DestinationNumbers":["5551001","5551002"],"MessageId":"m1","Urgent":true,"Private":false,""" +
        """"MessageType":"Fax","Action":"Forward"}""")
    // Leaving out MessageType and Action yields the constructor's defaults for both.
    assertEquals(SIBodyVoicemailToForward(listOf("5551001"), "m2", false, true, audioFileName = "intro.wav"),
      moshi.adapter(SIBodyVoicemailToForward::class.java).fromJson(
        """{"DestinationNumbers":["5551001"],"MessageId":"m2","Urgent":false,"Private":true,"AudioFileName":"intro.wav"}"""))
  }

  @Test
  fun voicemailToForwardReportsMissingNullAndUnknownValues() {
    val type = SIBodyVoicemailToForward::class.java
    // Has no MessageId; each case below adds to it.
    val base = """"DestinationNumbers":[],"Urgent":true,"Private":true"""
    assertEquals("Required value 'messageId' (JSON name 'MessageId') missing at $", fails(type, "{$base}"))
    // The optional fields being present does not excuse the missing MessageId.
    assertEquals("Required value 'messageId' (JSON name 'MessageId') missing at $",
      fails(type, """{$base,"MessageType":"Voice","Action":"Forward"}"""))
    // MessageType has a default, but an explicit null is still rejected.
    assertEquals("Non-null value 'messageType' (JSON name 'MessageType') was null at $.MessageType",
      fails(type, """{$base,"MessageId":"m","MessageType":null}"""))
    // An Action value the adapter does not accept fails at $.Action.
    assertTrue(fails(type, """{$base,"MessageId":"m","Action":"Delete"}""").contains("but was Delete at path $.Action"))
    // Reading stops at the first bad token. The null Urgent is reported before the end-of-object
    // check could report the missing MessageId.
    assertTrue(fails(type, """{"DestinationNumbers":[],"MessageId":"m","Urgent":null}""").startsWith("Expected a boolean but was NULL"))
  }
}
