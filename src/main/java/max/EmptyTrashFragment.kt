package max

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.cysadex.cp.unyc.R

/** The Deleted Items of the voicemail: "Empty Deleted Items" asks to confirm emptying them. */
class EmptyTrashFragment : Fragment() {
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
