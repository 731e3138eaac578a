package max

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.cysadex.cp.unyc.R

/** The contacts to pick from; in search mode its favourites give way to the search's results. */
class ContactPickerFragment : Fragment() {
  var searchMode = false
    private set

  private var favourites: View? = null

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
    val view = inflater.inflate(R.layout.contact_picker, container, false)
    favourites = view.findViewById(R.id.contact_picker_favourites)
    return view
  }

  fun setSearchMode(searching: Boolean) {
    searchMode = searching
    favourites?.visibility = if (searching) View.GONE else View.VISIBLE
  }
}
