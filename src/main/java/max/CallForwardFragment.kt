/*
 * Builds its alert dialog in code: a TextInputLayout wrapping one edit field becomes the dialog's
 * view and is kept in a Binding for later reads through getBinding(). Cancel only dismisses. The
 * call manager client comes from Koin's global context lazily, on first use.
 */
package max

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.cysadex.cp.unyc.R
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import org.koin.core.context.GlobalContext

/** Asks for the number to forward calls to; OK sends it to the call manager. */
class CallForwardFragment : DialogFragment() {
  class Binding(@JvmField val numberInput: TextInputLayout)

  @JvmField
  val callManagerClient: Lazy<CallManagerClient> = lazy { GlobalContext.get().get() }

  private var binding: Binding? = null

  /**
   * Throws until onCreateDialog has run, because binding starts null.
   */
  fun getBinding(): Binding = binding!!

  fun getContextSafely(): Context? = context

  override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
    val numberInput = TextInputLayout(requireContext()).apply {
      hint = getString(R.string.call_forward_number_hint)
      addView(TextInputEditText(context))
    }
    // Replaced on every onCreateDialog, so after the dialog is re-created it points at the new
    // field.
    binding = Binding(numberInput)
    return AlertDialog.Builder(requireContext())
      .setTitle(R.string.call_forward_title)
      .setView(numberInput)
      .setPositiveButton(R.string.dialog_ok, DialogClickHandler(this, 2))
      .setNegativeButton(R.string.dialog_cancel, null)
      .create()
  }

  companion object {
    @JvmField
    val LOG = Logger(CallForwardFragment::class.java)
  }
}
