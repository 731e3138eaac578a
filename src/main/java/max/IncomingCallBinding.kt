/*
 * Binds the ringing screen's views when the layout is inflated, so callers reach them as fields
 * rather than looking them up again. inflate finds the contact-details and answer-buttons groups
 * first, then looks up each group's children inside that group. The answer-buttons group can be
 * absent, and then answerButtons is null.
 */
package max

import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import com.cysadex.cp.unyc.R

/** The view binding of layout/incoming_call: the ringing screen of an incoming meeting invitation. */
class IncomingCallBinding(
  private val root: View,
  @JvmField val subtitle: TextView,
  @JvmField val contactImage: ImageView,
  @JvmField val contactDetails: ContactDetailsBinding,
  /** Missing from the layouts that have no answer buttons. */
  @JvmField val answerButtons: AnswerButtonsBinding?,
) : ViewBinding {
  override fun getRoot() = root

  class ContactDetailsBinding(@JvmField val contactName: TextView, @JvmField val statusText: TextView)

  class AnswerButtonsBinding(@JvmField val rejectButton: TextView, @JvmField val joinButton: TextView, @JvmField val unlockHint: TextView)

  companion object {
    @JvmStatic
    fun inflate(inflater: LayoutInflater): IncomingCallBinding {
      // Inflated with a null parent and attachToRoot false, so the root gets no container's layout
      // params and whoever shows it must add it.
      val root = inflater.inflate(R.layout.incoming_call, null, false)
      val details = root.findViewById<View>(R.id.contact_details)
      // findViewById returns null when the layout has no answer_buttons view, and the let below
      // then passes null instead of a buttons binding.
      val buttons = root.findViewById<View>(R.id.answer_buttons)
      return IncomingCallBinding(
        root,
        root.findViewById(R.id.subtitle),
        root.findViewById(R.id.contact_image),
        ContactDetailsBinding(details.findViewById(R.id.contact_name), details.findViewById(R.id.status_text)),
        buttons?.let { AnswerButtonsBinding(it.findViewById(R.id.reject_button), it.findViewById(R.id.join_button), it.findViewById(R.id.unlock_hint)) },
      )
    }
  }
}
