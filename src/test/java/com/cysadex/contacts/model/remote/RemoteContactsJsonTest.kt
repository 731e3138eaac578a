/*
 * Checks the Moshi JSON mapping of the remote contact models CPContact, OffSwitchBGContact and
 * OnSwitchBGContact. Each round-trip test reads a JSON string, compares the result with a value
 * built in code, then writes it back and compares the exact output, key order included. Failure
 * tests go through fails, which returns the JsonDataException message so that its wording and JSON
 * path can be pinned.
 */
package com.cysadex.contacts.model.remote

import com.squareup.moshi.JsonDataException
import com.squareup.moshi.Moshi
import max.EmailType
import max.PhoneType
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test

class RemoteContactsJsonTest {
  private val moshi = Moshi.Builder().build()

  /**
   * assertThrows fails the test if decoding succeeds. Otherwise it returns the exception, whose
   * message is required to be non-null.
   */
  private fun <T> fails(type: Class<T>, json: String): String =
    assertThrows(JsonDataException::class.java) { moshi.adapter(type).fromJson(json) }.message!!

  @Test
  fun cpContactRoundTripsItsKeysAndSkipsUnknownOnes() {
    val adapter = moshi.adapter(CPContact::class.java)
    // The input has a null FamilyName and an unknown nested "Extra" object. Decoding ignores Extra
    // and maps the preference strings "CellPhone" and "Email1" to PhoneType.CELL and
    // EmailType.EMAIL1.
    val contact = adapter.fromJson("""{"UID":"u1","GivenName":"Ann","FamilyName":null,"HomePhone":"100",""" +
      """"CellPhone":"200","PreferredPhone":"CellPhone","Email1":"a@x.org","PreferredEmail":"Email1","Extra":{"k":[1]}}""")!!
    assertEquals(CPContact("u1", "Ann", null, null, null, null, "100", null, "200", null, null, PhoneType.CELL,
      "a@x.org", null, EmailType.EMAIL1, null), contact)
    // Writing back leaves out null fields and the unknown key, so only the seven keys that were
    // set appear.
    assertEquals("""{"UID":"u1","GivenName":"Ann","HomePhone":"100","CellPhone":"200","PreferredPhone":"CellPhone",""" +
      """"Email1":"a@x.org","PreferredEmail":"Email1"}""", adapter.toJson(contact))
  }

  @Test
  fun cpContactRejectsUnknownPreferredPhoneAndWrongToken() {
    // An enum string with no match fails with a message naming the value and its path. A top-level
    // array fails on the opening token.
    assertTrue(fails(CPContact::class.java, """{"PreferredPhone":"Pager"}""").contains("but was Pager at path $.PreferredPhone"))
    assertTrue(fails(CPContact::class.java, """[]""").startsWith("Expected BEGIN_OBJECT but was BEGIN_ARRAY"))
  }

  @Test
  fun offSwitchContactSetsOnlyTheNamePhoneKeysPresent() {
    val adapter = moshi.adapter(OffSwitchBGContact::class.java)
    // The three constructor fields, plus a lower-camel "givenName", are read. The null "workPhone"
    // and the unknown "Floor" are absent when the value is written back.
    val contact = adapter.fromJson("""{"ExternalDirectoryNumber":"0201234","ShortCode":"77","Name":"Desk",""" +
      """"givenName":"Di","workPhone":null,"Floor":3}""")!!
    // givenName is not a constructor argument, so it is asserted on its own.
    assertEquals(OffSwitchBGContact("0201234", "77", "Desk"), contact)
    assertEquals("Di", contact.givenName)
    assertEquals("""{"ExternalDirectoryNumber":"0201234","ShortCode":"77","Name":"Desk","givenName":"Di"}""",
      adapter.toJson(contact))
  }

  @Test
  fun onSwitchContactRoundTripsAndDefaultsAdditionalNumber() {
    val adapter = moshi.adapter(OnSwitchBGContact::class.java)
    // The unknown "Team" key is skipped, while "familyName" is read and written again.
    val contact = adapter.fromJson("""{"DirectoryNumber":"5551000","IntercomDialingCode":"1000","Name":"Bo",""" +
      """"SubscriberUID":"s1","AdditionalNumber":true,"familyName":"Bell","Team":"x"}""")!!
    assertEquals(OnSwitchBGContact("5551000", "1000", "Bo", "s1", true), contact)
    assertEquals("Bell", contact.familyName)
    assertEquals("""{"DirectoryNumber":"5551000","IntercomDialingCode":"1000","Name":"Bo","SubscriberUID":"s1",""" +
      """"AdditionalNumber":true,"familyName":"Bell"}""", adapter.toJson(contact))
    // A missing AdditionalNumber decodes to false, but an explicit null stays null.
    assertEquals(false, adapter.fromJson("""{"SubscriberUID":"s2"}""")!!.isAdditionalNumber)
    assertNull(adapter.fromJson("""{"SubscriberUID":"s2","AdditionalNumber":null}""")!!.isAdditionalNumber)
  }

  @Test
  fun onSwitchContactRequiresSubscriberUid() {
    // The same missing-field message comes back for any object without SubscriberUID, whatever
    // else it holds. An explicit null gives a different message that includes the key's path.
    val missing = "Required value 'subscriberUid' (JSON name 'SubscriberUID') missing at $"
    assertEquals(missing, fails(OnSwitchBGContact::class.java, """{"Name":"Bo"}"""))
    assertEquals(missing, fails(OnSwitchBGContact::class.java, """{"AdditionalNumber":false}"""))
    assertEquals("Non-null value 'subscriberUid' (JSON name 'SubscriberUID') was null at $.SubscriberUID",
      fails(OnSwitchBGContact::class.java, """{"SubscriberUID":null}"""))
    assertTrue(fails(OnSwitchBGContact::class.java, """{"SubscriberUID":"s","AdditionalNumber":"yes"}""")
      .startsWith("Expected a boolean but was STRING"))
  }
}
