package max

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import org.koin.core.context.GlobalContext

/** The deleted items screen; emptying them is confirmed first (EmptyDeletedItemsFragment). */
class EmptyTrashFragment : Fragment() {
  fun getTrashModel(): TrashModel = GlobalContext.get().get()

  fun getHostActivity(): FragmentActivity = requireActivity()

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
    TextView(inflater.context).apply { text = getTrashModel().items.joinToString("\n") }

  /** Asks whether to empty the deleted items. */
  fun confirmEmpty() {
    @Suppress("DEPRECATION")
    EmptyDeletedItemsFragment().apply { setTargetFragment(this@EmptyTrashFragment, 0) }.show(parentFragmentManager, "emptyTrash")
  }
}
