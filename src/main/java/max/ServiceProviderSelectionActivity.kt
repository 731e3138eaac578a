/*
 * Sets up the service-provider selection screen. onCreate inflates its layout, gathers the search
 * bar, its input and the title bar into a binding that other code reads through getBinding, and
 * hands the close button to a shared click dispatcher.
 */
package max

import android.os.Bundle
import android.view.View
import android.widget.EditText
import com.cysadex.cp.unyc.R

class SearchBarBinding(@JvmField val root: View, @JvmField val searchInput: EditText)

class ServiceProviderSelectionBinding(@JvmField val searchBar: SearchBarBinding, @JvmField val titleBar: View)

/** Chooses the user's service provider; the search bar's close button ends a search of them. */
class ServiceProviderSelectionActivity : BaseActivity() {
  private lateinit var binding: ServiceProviderSelectionBinding

  fun getBinding() = binding

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.service_provider_selection)
    // findViewById finds these views only after setContentView. Because binding is lateinit,
    // calling getBinding before onCreate throws.
    binding = ServiceProviderSelectionBinding(
      SearchBarBinding(findViewById(R.id.service_provider_search_bar), findViewById(R.id.service_provider_search_input)),
      findViewById(R.id.service_provider_title_bar))
    findViewById<View>(R.id.service_provider_search_close).setOnClickListener(ViewClickDispatcher(this, 4))
  }

  companion object
}
