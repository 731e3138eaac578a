package max

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.cysadex.cp.unyc.R

/** The list of priority callers, shown within the priority call manager; its back button closes it. */
class PriorityListFragment : Fragment() {
  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
    val view = inflater.inflate(R.layout.priority_list, container, false)
    view.findViewById<View>(R.id.priority_list_back).setOnClickListener(ClickRouter(this, 8))
    return view
  }
}
