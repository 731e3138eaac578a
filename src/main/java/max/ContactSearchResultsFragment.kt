package max

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.cysadex.cp.unyc.R

/**
 * The results of a contact search: the first few, until "Show all" shows every one. While a
 * search is [isLoading] the button does nothing.
 */
class ContactSearchResultsFragment : Fragment() {
  @JvmField
  var isLoading = false

  @JvmField
  var isShowingAll = false

  private var results: List<String> = emptyList()
  private lateinit var list: TextView

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
    val view = inflater.inflate(R.layout.contact_search_results, container, false)
    list = view.findViewById(R.id.contact_search_results_list)
    view.findViewById<View>(R.id.contact_search_results_show_all).setOnClickListener(ClickRouter(this, 24))
    return view
  }

  /** A search has started: its results come with [setResults]. */
  fun onSearchStarted() {
    isLoading = true
  }

  fun setResults(results: List<String>) {
    this.results = results
    isLoading = false
    isShowingAll = false
    show()
  }

  fun showAll() {
    isShowingAll = true
    show()
  }

  private fun show() {
    list.text = (if (isShowingAll) results else results.take(FIRST_RESULTS)).joinToString("\n")
  }

  companion object {
    /** How many results show before "Show all". */
    const val FIRST_RESULTS = 3

    @JvmField
    val LOG = Logger(ContactSearchResultsFragment::class.java)
  }
}
