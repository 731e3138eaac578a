/*
 * Shows an alert dialog that lets the user pick one of the chat addresses passed in the
 * "chat_addresses" argument, or one of four fixed actions. Clicks go to a
 * ContactAddressClickListener built from the address array and this dialog. The hosting activity
 * is kept as the ContactAddressHost.
 */
package max

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import com.cysadex.cp.unyc.R

class ContactAddressDialog : BaseDialogFragment() {
    var host: ContactAddressHost? = null
    private val addressType = ContactAddressType.CONTACT_EDIT_CHAT_ADDRESS

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        super.onCreateDialog(savedInstanceState)
        val builder = AlertDialog.Builder(requireActivity())
        builder.setTitle(R.string.contact_select_address_prompt)

        val args = requireArguments()
        val chatAddresses = args.getStringArray("chat_addresses")!!

        // Addresses come first, then the four actions in a fixed order. With three addresses the
        // array has seven items, and indices 3 to 6 hold the link-none, add-new, link-existing and
        // cancel labels.
        val allAddresses = arrayOfNulls<CharSequence>(chatAddresses.size + 4)
        val addNewAddress = getString(R.string.contacts_add_new_chat_address)
        val selectExisting = getString(R.string.contacts_link_with_chat_address)
        val cancel = getString(R.string.global_Cancel)
        val cancelLink = getString(R.string.contacts_link_none)
        System.arraycopy(chatAddresses, 0, allAddresses, 0, chatAddresses.size)
        host = activity as ContactAddressHost?
        allAddresses[chatAddresses.size] = cancelLink
        allAddresses[chatAddresses.size + 1] = addNewAddress
        allAddresses[chatAddresses.size + 2] = selectExisting
        allAddresses[chatAddresses.size + 3] = cancel
        return builder.setItems(allAddresses, ContactAddressClickListener(chatAddresses, this, 2)).create()
    }

    override fun getContactAddressType(): ContactAddressType {
        return addressType
    }

    companion object {
        val LOG = Logger(ContactAddressDialog::class.java)
    }

}
