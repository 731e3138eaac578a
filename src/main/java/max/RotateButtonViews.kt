package max

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.viewbinding.ViewBinding
import com.cysadex.common.frontend.VerticalTextView

/** The views of the rotate button shown on the left (layout rotate_button_left). */
class LeftRotateButtonViews(
  @JvmField val root: LinearLayout,
  @JvmField val dismissButton: ImageView,
  @JvmField val divider: View,
  @JvmField val rotateButton: LinearLayout,
  @JvmField val rotateSubtext: VerticalTextView,
  @JvmField val rotateText: VerticalTextView,
) : ViewBinding {
  override fun getRoot(): View = root
}

/** The views of the rotate button shown on the right (layout rotate_button_right). */
class RightRotateButtonViews(
  @JvmField val root: LinearLayout,
  @JvmField val dismissButton: ImageView,
  @JvmField val divider: View,
  @JvmField val rotateButton: LinearLayout,
  @JvmField val rotateSubtext: VerticalTextView,
  @JvmField val rotateText: VerticalTextView,
) : ViewBinding {
  override fun getRoot(): View = root
}
