/*
 * The Yes and Never buttons get listeners built on this fragment, with codes 11 and 13; the two
 * flags and the RatingManager are public fields.
 */
package max

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.cysadex.cp.unyc.R
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

/**
 * Asks whether the user would rate the app: Yes opens the rating screen, Never stops the asking,
 * Later only closes.
 */
class RatingFragment : DialogFragment(), KoinComponent {
  @JvmField
  var ratingAccepted = false

  @JvmField
  var declined = false

  /**
   * inject() is lazy, so Koin looks the RatingManager up only when it is first read.
   */
  @JvmField
  val ratingManager: Lazy<RatingManager> = inject()

  /**
   * Gives null instead of throwing when the fragment is not attached, unlike requireContext.
   */
  fun getContextSafely(): Context? = context

  override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
    AlertDialog.Builder(requireContext())
      .setTitle(R.string.rating_title)
      .setMessage(R.string.rating_message)
      .setPositiveButton(R.string.dialog_yes, DialogClickListener(this, 11))
      .setNegativeButton(R.string.rating_never, DialogClickHandler(this, 13))
      .setNeutralButton(R.string.dialog_later, null)
      .create()

  companion object {
    @JvmField
    val LOG = Logger(RatingFragment::class.java)
  }
}
