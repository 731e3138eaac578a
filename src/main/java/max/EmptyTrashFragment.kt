/*
 * Inflates the empty-trash layout and hands the button's clicks to ViewClickDispatcher, with this
 * fragment and code 29.
 */
package max

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.cysadex.cp.unyc.R
import org.koin.core.context.GlobalContext

/** The Deleted Items of the voicemail: "Empty Deleted Items" asks to confirm emptying them (EmptyDeletedItemsFragment). */
class EmptyTrashFragment : Fragment() {
  /**
   * Looked up in Koin's global container on each call; this throws if Koin has not started or
   * holds no TrashModel.
   */
  fun getTrashModel(): TrashModel = GlobalContext.get().get()

  /**
   * Throws if the fragment is not attached.
   */
  fun getHostActivity(): FragmentActivity = requireActivity()

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
    val view = inflater.inflate(R.layout.empty_trash, container, false)
    view.findViewById<View>(R.id.empty_trash_button).setOnClickListener(ViewClickDispatcher(this, 29))
    return view
  }

  companion object {
    @JvmField
    val LOG = Logger(EmptyTrashFragment::class.java)
  }
}
