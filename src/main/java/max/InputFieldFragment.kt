/*
 * Inflates the input field layout, wraps its EditText in InputFieldBinding and makes a ClickRouter
 * (case 2) holding that binding the field's click listener.
 */
package max

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.fragment.app.Fragment
import com.cysadex.cp.unyc.R

class InputFieldBinding(@JvmField val inputField: EditText)

/** A text entry whose cursor shows only once the user taps into the field. */
class InputFieldFragment : Fragment() {
  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
    val view = inflater.inflate(R.layout.input_field, container, false)
    val binding = InputFieldBinding(view.findViewById(R.id.input_field))
    // Hidden from the start; the click listener holds the binding, so its handler can reach this
    // same field.
    binding.inputField.isCursorVisible = false
    binding.inputField.setOnClickListener(ClickRouter(binding, 2))
    return view
  }
}
