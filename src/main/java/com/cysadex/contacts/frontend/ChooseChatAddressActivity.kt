package com.cysadex.contacts.frontend

import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.cysadex.cp.unyc.R
import max.BaseActivity
import max.ClickRouter
import max.ContactListFragment
import max.Logger

/** The toolbar of the chat address screen: its title and, in its place while searching, the search field. */
class ChooseChatAddressToolbarBinding(@JvmField val title: TextView, @JvmField val searchField: EditText)

class ChooseChatAddressBinding(@JvmField val toolbar: ChooseChatAddressToolbarBinding, @JvmField val searchContainer: View)

/** Chooses the contact whose chat address is wanted from the contact list; the search button searches it. */
class ChooseChatAddressActivity : BaseActivity() {
  private lateinit var binding: ChooseChatAddressBinding

  @JvmField
  var contactListFragment: ContactListFragment? = null

  fun getBinding() = binding

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.choose_chat_address)
    binding = ChooseChatAddressBinding(
      ChooseChatAddressToolbarBinding(findViewById(R.id.choose_chat_address_title), findViewById(R.id.choose_chat_address_search_field)),
      findViewById(R.id.choose_chat_address_search_container))
    findViewById<View>(R.id.choose_chat_address_search).setOnClickListener(ClickRouter(this, 10))
    val list = ContactListFragment()
    supportFragmentManager.beginTransaction().replace(R.id.choose_chat_address_list, list).commitNow()
    contactListFragment = list
  }

  companion object {
    @JvmField
    val LOG = Logger(ChooseChatAddressActivity::class.java)
  }
}
