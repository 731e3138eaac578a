/*
 * Holds the invite-by-link screen's views: a RelativeLayout root, the copy, dial-out and email
 * buttons, and the dial-out panel with its text.
 */
package max

import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import com.google.android.material.button.MaterialButton

/** The views of layout invite_by_url_fragment. */
class InviteByUrlBinding(
  private val rootView: RelativeLayout,
  val copyUrlButton: MaterialButton,
  val dialOutButton: MaterialButton,
  val dialOutContent: LinearLayout,
  val dialOutInfoText: TextView,
  val sendEmailButton: MaterialButton,
) : ViewBinding {
  /**
   * Returns RelativeLayout rather than View, so callers need no cast.
   */
  override fun getRoot(): RelativeLayout = rootView
}
