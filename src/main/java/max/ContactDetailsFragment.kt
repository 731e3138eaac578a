package max

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.cysadex.cp.unyc.R

/** A contact's details (its "phone numbers" argument); its numbers row shows the list of them over the details. */
class ContactDetailsFragment : Fragment() {
  val phoneNumbers: List<String> get() = arguments?.getStringArrayList("phone numbers") ?: emptyList()

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
    val view = inflater.inflate(R.layout.contact_details_fragment, container, false)
    view.findViewById<View>(R.id.contact_details_phone_numbers).setOnClickListener(ViewClickDispatcher(this, 3))
    return view
  }

  /** Shows [fragment] over the details; back returns to them. */
  fun showFragment(fragment: Fragment) {
    childFragmentManager.beginTransaction().replace(R.id.contact_details_child, fragment).addToBackStack(null).commit()
  }

  companion object {
    @JvmField
    val LOG = Logger(ContactDetailsFragment::class.java)
  }
}

/** The list of the phone numbers of the contact whose details it is shown over. */
class PhoneNumbersFragment : Fragment() {
  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
    TextView(inflater.context).apply {
      id = R.id.phone_numbers_list
      text = (parentFragment as? ContactDetailsFragment)?.phoneNumbers?.joinToString("\n")
    }
}
