/*
 * Builds the add-call screen from the add_call layout. onCreate collects the search bar, header
 * and search button into an AddCallBinding, sends search button clicks through ViewClickDispatcher
 * with index 0, and puts a new ContactPickerFragment in the contacts container. getBinding and
 * getContactsFragment hand these to other code; binding is a lateinit, so reading it before
 * onCreate throws.
 */
package com.cysadex.call.frontend

import android.os.Bundle
import android.view.View
import android.widget.EditText
import com.cysadex.cp.unyc.R
import max.BaseActivity
import max.ContactPickerFragment
import max.Logger
import max.ViewClickDispatcher

class AddCallSearchBarBinding(@JvmField val searchContainer: View, @JvmField val searchInput: EditText)

class AddCallBinding(@JvmField val searchBar: AddCallSearchBarBinding, @JvmField val header: View, @JvmField val searchButton: View)

/** Adds a call to the one in progress: the contacts to call, searched with the search button. */
class AddCallActivity : BaseActivity() {
  private lateinit var binding: AddCallBinding
  private var contactsFragment: ContactPickerFragment? = null

  fun getBinding() = binding

  fun getContactsFragment() = contactsFragment

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.add_call)
    binding = AddCallBinding(
      AddCallSearchBarBinding(findViewById(R.id.add_call_search_container), findViewById(R.id.add_call_search_input)),
      findViewById(R.id.add_call_header), findViewById(R.id.add_call_search))
    binding.searchButton.setOnClickListener(ViewClickDispatcher(this, 0))
    val contacts = ContactPickerFragment()
    // commitNow attaches the picker synchronously, so it is in place before contactsFragment is
    // set and before onCreate returns.
    supportFragmentManager.beginTransaction().replace(R.id.add_call_contacts, contacts).commitNow()
    contactsFragment = contacts
  }

  companion object {
    @JvmField
    val LOG = Logger(AddCallActivity::class.java)
  }
}
