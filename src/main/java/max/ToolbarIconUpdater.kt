package max

import android.content.res.ColorStateList
import androidx.annotation.ColorRes
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat

/** Tints the icon of the [toolbar]'s menu item titled [title] with the colour [color]. */
class ToolbarIconUpdater(private val toolbar: Toolbar, @ColorRes private val color: Int, private val title: String) : Runnable {
  override fun run() {
    val menu = toolbar.menu
    for (i in 0 until menu.size()) {
      val item = menu.getItem(i)
      if (item.title?.toString() == title) item.iconTintList = ColorStateList.valueOf(ContextCompat.getColor(toolbar.context, color))
    }
  }
}
