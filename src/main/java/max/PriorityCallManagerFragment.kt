package max

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import com.cysadex.cp.unyc.R

/** The priority call manager: it also lets priority callers through, and shows their list. */
class PriorityCallManagerFragment : CallManagerBaseFragment() {
  override val titleId = R.string.call_manager_priority

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    view.findViewById<View>(R.id.call_manager_priority_callers).visibility = View.VISIBLE
    view.findViewById<View>(R.id.call_manager_priority_list).apply {
      visibility = View.VISIBLE
      setOnClickListener(ClickRouter(this@PriorityCallManagerFragment, 6))
    }
  }

  /** Shows [fragment] over this screen's content; back returns to it. */
  fun showChildFragment(fragment: Fragment) {
    childFragmentManager.beginTransaction().replace(R.id.call_manager_child, fragment).addToBackStack(null).commit()
  }

  companion object {
    @JvmField
    val LOG = Logger(PriorityCallManagerFragment::class.java)
  }
}
