package max

import androidx.fragment.app.DialogFragment

/** The base of the app's dialogs: a DialogFragment that says which contact-address source it serves, if any. */
abstract class BaseDialogFragment : DialogFragment() {
  open fun getContactAddressType(): ContactAddressType? = null
}
