/*
 * Inflates the invite-by-URL screen, binds its five required child views by hand and wires up its
 * buttons. Copying the URL goes to the MeetingController created in onCreate, while the dial-out
 * and email buttons use dispatcher listeners. The dial-out section shows only when both the
 * meeting options and a stored setting allow it. A dial-out state held in dialOutValue, with
 * dialOutPending set, is applied in onViewCreated. After that, the host activity is told the view
 * is ready.
 */
package max

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.viewbinding.ViewBindings
import com.google.android.material.button.MaterialButton
import com.cysadex.cp.unyc.R
import com.cysadex.meeting.frontend.InviteMeetingParticipantsActivity
import org.koin.core.component.get

class InviteByUrlFragment : BaseFragment() {
    lateinit var presenter: MeetingController

    @JvmField
    var inviteUrl: String? = null
    var urlCopied = false
    var dialOutValue: Boolean = false
    var dialOutPending = false

    /**
     * Set only when every required view is found in onCreateView, and cleared in onDestroy. The
     * binding!! reads in onViewCreated and setDialOutEnabled throw outside that window.
     */
    private var binding: InviteByUrlBinding? = null

    @JvmField
    var activity: InviteMeetingParticipantsActivity? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        presenter = MeetingController(hostActivity(), router(), screenId())
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        val view = inflater.inflate(R.layout.invite_by_url_fragment, container, false)
        // Remembers which view was looked up last, so a missing one can be reported
        var missingId = R.id.copy_url_button
        val copyUrlButton = ViewBindings.findChildViewById<MaterialButton>(view, R.id.copy_url_button)
        if (copyUrlButton != null) {
            missingId = R.id.dial_out_button
            val dialOutButton = ViewBindings.findChildViewById<MaterialButton>(view, R.id.dial_out_button)
            if (dialOutButton != null) {
                missingId = R.id.dial_out_content
                val dialOutContent = ViewBindings.findChildViewById<LinearLayout>(view, R.id.dial_out_content)
                if (dialOutContent != null) {
                    missingId = R.id.dial_out_info_text
                    val dialOutInfoText = ViewBindings.findChildViewById<TextView>(view, R.id.dial_out_info_text)
                    if (dialOutInfoText != null) {
                        missingId = R.id.send_email_button
                        val sendEmailButton = ViewBindings.findChildViewById<MaterialButton>(view, R.id.send_email_button)
                        if (sendEmailButton != null) {
                            val root = view as RelativeLayout
                            binding = InviteByUrlBinding(
                                root,
                                copyUrlButton,
                                dialOutButton,
                                dialOutContent,
                                dialOutInfoText,
                                sendEmailButton
                            )
                            return root
                        }
                    }
                }
            }
        }
        // Reached when any lookup returns null. missingId is updated just before each lookup, so
        // if dial_out_content is absent the message names that ID rather than an earlier one.
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
    }

    override fun onDestroy() {
        super.onDestroy()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        urlCopied = false
        val viewBinding = binding!!
        val dialOutContent = viewBinding.dialOutContent
        val availability = get<MeetingOptions>()
        // Both checks must pass: dial-out must be available, and the stored flag, which defaults
        // to false when never saved, must be true. Otherwise the section is GONE and takes no
        // space.
        dialOutContent.visibility =
            if (availability.isDialOutAvailable &&
                availability.settings.getBoolean("com.cysadex.cp.unyc.AMeetOptions.DialOutEnabled", false)
            ) View.VISIBLE else View.GONE
        viewBinding.dialOutButton.setOnClickListener(ClickRouter(this, 23))
        viewBinding.copyUrlButton.setOnClickListener {
            presenter.copyMeetingUrlToClipboard()
        }
        viewBinding.sendEmailButton.setOnClickListener(ViewClickDispatcher(this, 18))

        // Applies the stored dialOutValue once the binding exists, then clears the flag so the
        // next view creation does not apply it again.
        if (dialOutPending) {
            setDialOutEnabled(dialOutValue)
            dialOutPending = false
        }

        // Runs last, so the host is notified only after the listeners and any pending dial-out
        // state are in place. The cast throws if the fragment sits in any other activity.
        val host = getActivity() as InviteMeetingParticipantsActivity
        activity = host
        host.onInviteByUrlViewCreated()
    }

    /**
     * Throws if called before onCreateView or after onDestroy. Only the dial-out button and the
     * info text follow available; the other two buttons are always enabled.
     */
    fun setDialOutEnabled(available: Boolean): InviteByUrlBinding {
        val viewBinding = binding!!
        viewBinding.dialOutButton.isEnabled = available
        viewBinding.copyUrlButton.isEnabled = true
        viewBinding.sendEmailButton.isEnabled = true
        viewBinding.dialOutInfoText.setText(if (available) R.string.meeting_dial_out_info else R.string.meeting_dial_out_disabled_text)
        return viewBinding
    }

    companion object {
        @JvmField
        val LOG = Logger(InviteByUrlFragment::class.java)
    }
}
