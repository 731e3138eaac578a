package max

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import com.cysadex.cp.unyc.R
import com.google.android.material.textfield.TextInputLayout

class SimNumberDialogBinding(@JvmField val simNumberLayout: TextInputLayout)

/**
 * Asks for the number of the SIM the user calls from when off the network. OK saves a valid
 * number and closes (then [onNumberSet] runs); an invalid one is refused with an alert.
 */
class SimNumberDialog : DialogFragment() {
  @JvmField
  var onNumberSet: () -> Unit = {}

  private lateinit var binding: SimNumberDialogBinding

  fun getBinding() = binding

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
    val view = inflater.inflate(R.layout.sim_number_dialog, container, false)
    binding = SimNumberDialogBinding(view.findViewById(R.id.sim_number_layout))
    view.findViewById<View>(R.id.sim_number_ok).setOnClickListener(ViewClickDispatcher(this, 26))
    return view
  }

  companion object {
    @JvmField
    val LOG = Logger(SimNumberDialog::class.java)
  }
}
