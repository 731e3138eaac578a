package max

import android.graphics.Typeface
import android.view.ViewGroup
import android.widget.TextView
import com.google.android.material.tabs.TabLayout

/** Small view helpers shared by screens. */
object CommonUtils {
  /** Styles a tab of [tabs]: its title bold when [selected] is 1, normal when 0. */
  @JvmStatic
  fun updateTab(tab: TabLayout.Tab, tabs: TabLayout, selected: Int) {
    val tabView = (tabs.getChildAt(0) as ViewGroup).getChildAt(tab.position) as ViewGroup
    for (i in 0 until tabView.childCount) {
      (tabView.getChildAt(i) as? TextView)?.setTypeface(null, if (selected == 1) Typeface.BOLD else Typeface.NORMAL)
    }
  }
}
