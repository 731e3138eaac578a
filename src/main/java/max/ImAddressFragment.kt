package max

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.cysadex.cp.unyc.R
import org.koin.core.context.GlobalContext

/**
 * Shows the user's chat (IM) address on the way to deleting the chat account; Cancel stops there
 * (and the analytics hear so).
 */
class ImAddressFragment : DialogFragment() {
  class Services(@JvmField val analytics: Analytics)

  fun getServices() = Services(GlobalContext.get().get())

  override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
    AlertDialog.Builder(requireContext())
      .setTitle(R.string.im_address_title)
      .setMessage(AppSettings.instance.getString("im_address", null))
      .setNegativeButton(R.string.dialog_cancel, DialogClickHandler(this, 14))
      .create()

  companion object {
    @JvmField
    val LOG = Logger(ImAddressFragment::class.java)
  }
}
