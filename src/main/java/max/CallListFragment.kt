/*
 * Shows the view model's call strings in a plain ListView through an ArrayAdapter that wraps that
 * same list, so emptying it and then calling refreshList() updates the screen. Clearing goes
 * through a confirmation dialog that targets this fragment and hands itself to its Clear button's
 * handler.
 */
package max

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ListView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.cysadex.cp.unyc.R
import org.koin.core.context.GlobalContext

/** The list of recent calls; clearing it is confirmed first (ClearConfirmDialog). */
class CallListFragment : Fragment() {
  /** The calls listed. */
  class CallListViewModel : ViewModel() {
    /**
     * Held in the ViewModel so the entries outlive configuration changes; the adapter reads this
     * MutableList directly.
     */
    @JvmField
    val calls = mutableListOf<String>()

    fun clearCallList() = calls.clear()
  }

  /** Asks whether to clear the call list; Clear empties the list of the fragment it targets. */
  class ClearConfirmDialog : DialogFragment() {
    fun getUsageTracker(): Analytics = GlobalContext.get().get()

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
      AlertDialog.Builder(requireContext())
        .setMessage(R.string.call_list_clear_message)
        .setPositiveButton(R.string.call_list_clear, DialogClickListener(this, 1))
        .setNegativeButton(R.string.dialog_cancel, null)
        .create()

    companion object
  }

  private var adapter: ArrayAdapter<String>? = null

  /**
   * Scoped to this fragment: every call returns the same instance while the fragment's view-model
   * store lives.
   */
  fun getViewModel(): CallListViewModel = ViewModelProvider(this)[CallListViewModel::class.java]

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
    ListView(inflater.context).also { list ->
      adapter = ArrayAdapter(inflater.context, android.R.layout.simple_list_item_1, getViewModel().calls)
      list.adapter = adapter
    }

  /** Asks to clear the list. */
  fun confirmClear() {
    // setTargetFragment is deprecated; it records this fragment as the dialog's target, which is
    // kept when the dialog is re-created.
    @Suppress("DEPRECATION")
    ClearConfirmDialog().apply { setTargetFragment(this@CallListFragment, 0) }.show(parentFragmentManager, "clearCallList")
  }

  fun refreshList() {
    // Does nothing before onCreateView has created the adapter.
    adapter?.notifyDataSetChanged()
  }

  companion object {
    @JvmField
    val LOG = Logger(CallListFragment::class.java)
  }
}
