package max

import androidx.fragment.app.Fragment

/** A screen that shows one fragment in its content root: [fragment] is the one it put there. */
open class FragmentContainerActivity : BaseActivity() {
  var fragment: Fragment? = null
}
