package max

import android.content.DialogInterface

/** The screen that shows a [ContactAddressDialog]: it is told which choice the user made. */
interface ContactAddressHost {
  fun onChatAddressSelected(address: String)

  /** "None": the contact is linked with no chat address. */
  fun onChatAddressUnlinked()

  fun onAddNewChatAddress()

  fun onLinkExistingChatAddress()

  fun onChatAddressCancelled()
}

/**
 * The click listener of [ContactAddressDialog]'s items: the chat addresses, then None, Add new,
 * Link existing and Cancel. Each reaches the dialog's host. [kind] is the item listener's kind:
 * the chat address list's is 2.
 */
class ContactAddressClickListener(
  private val chatAddresses: Array<String>,
  private val dialog: ContactAddressDialog,
  val kind: Int,
) : DialogInterface.OnClickListener {
  override fun onClick(dialogInterface: DialogInterface, which: Int) {
    val host = dialog.host ?: return
    when (which - chatAddresses.size) {
      0 -> host.onChatAddressUnlinked()
      1 -> host.onAddNewChatAddress()
      2 -> host.onLinkExistingChatAddress()
      3 -> host.onChatAddressCancelled()
      else -> host.onChatAddressSelected(chatAddresses[which])
    }
  }
}
