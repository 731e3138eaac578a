/*
 * Shows the messages list in a ListView through an ArrayAdapter backed by that same list. A long
 * press opens MessageDeleteConfirmFragment targeted at this fragment, and deleteMessage removes
 * the entry and refreshes the list.
 */
package max

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ListView
import androidx.fragment.app.Fragment

/** A list of messages (their ids in [messages]); deleting one is confirmed first. */
class MessageDeleteFragment : Fragment() {
  @JvmField
  val messages = mutableListOf<String>()

  private var adapter: ArrayAdapter<String>? = null

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
    ListView(inflater.context).also { list ->
      adapter = ArrayAdapter(inflater.context, android.R.layout.simple_list_item_1, messages)
      list.adapter = adapter
      // Returning true consumes the long press, so no ordinary click follows it.
      list.setOnItemLongClickListener { _, _, position, _ -> confirmDelete(messages[position]); true }
    }

  /** Asks whether to delete the message. */
  fun confirmDelete(message: String) {
    // setTargetFragment is deprecated. Setting this fragment as the dialog's target lets the
    // dialog reach back to it.
    @Suppress("DEPRECATION")
    MessageDeleteConfirmFragment.newInstance(message).apply { setTargetFragment(this@MessageDeleteFragment, 0) }
      .show(parentFragmentManager, "deleteMessage")
  }

  /**
   * remove drops only the first equal entry; a null or unknown message leaves the list as it was.
   */
  fun deleteMessage(message: String?) {
    messages.remove(message)
    // The adapter wraps the same list, so a change notice is enough. The adapter is null before
    // onCreateView, and then the refresh is skipped.
    adapter?.notifyDataSetChanged()
  }
}
