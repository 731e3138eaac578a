/*
 * Shows an incoming meeting invitation and turns the user's answer into a request to AppService.
 * onCreate reads the meeting id and caller number from the launching intent, shows placeholder
 * text, looks up the caller in a coroutine and, when the lookup finishes, shows the caller's
 * details and posts an alert notification. It also schedules a delayed runnable for 32 seconds
 * later. Join, reject and a matching cancel broadcast each dismiss that notification and finish
 * the screen. The cancel receiver is registered on each resume and unregistered in onDestroy, and
 * each resume asks the service to rebroadcast the meeting's current values.
 */
package com.cysadex.meeting.frontend

import android.app.KeyguardManager
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.View
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import androidx.viewbinding.ViewBinding
import com.cysadex.call.frontend.BaseCallActivity
import com.cysadex.cp.unyc.R
import com.cysadex.engine.AppService
import com.cysadex.pjsip.PJSUA
import kotlinx.coroutines.launch
import max.ActionReceiver
import max.ContactAddressType
import max.ContactLookup
import max.ContactLookupCallback
import max.ContactViews
import max.ImageLoader
import max.IncomingCallBinding
import max.KeyguardUtils
import max.Logger
import max.MeetingNotifications
import max.PhoneNumberUtil
import max.SwitchRunnable
import org.koin.core.component.inject

class IncomingMeetingActivity : BaseCallActivity() {
    // Used to read the lock state for the unlock prompt and the join flow
    private val keyguardLazy: Lazy<KeyguardManager> = inject()

    // Logs a join attempt made while the device is locked
    private object LockedJoinAttemptAction : () -> Unit {
        override fun invoke() {
            LOG.log("Unable to join meeting while locked", Log.WARN)
        }
    }

    /**
     * Only read in onResume, where a null instance stops the join label from being reset.
     */
    private val pjsua = PJSUA.getInstance()
    override fun getActiveRequest(): ContactAddressType = ContactAddressType.MEETING_INCOMING

    // Receiver to inform us if the invite has been cancelled or rejected.
    private val cancelReceiver = MeetingCancelReceiver()
    /**
     * Stays null if the intent has no "meeting id" extra; the receiver compares with ==, so a null
     * id matches a broadcast that also lacks the extra.
     */
    private var meetingId: String? = null
    private lateinit var handler: Handler

    /**
     * NONE mode adds no locking, so the first read of binding or viewBinding, which inflates the
     * layout, must happen on the main thread.
     */
    private val bindingLazy = lazy(LazyThreadSafetyMode.NONE) {
        IncomingCallBinding.inflate(layoutInflater)
    }

    private val binding: IncomingCallBinding
            by bindingLazy

    override val viewBinding: ViewBinding
            get() = binding

    /**
     * Posted from onCreate with a 32000 ms delay and removed in onDestroy, so it cannot run after
     * the activity is destroyed.
     */
    private val timeoutRunnable = SwitchRunnable(this, 24)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        meetingId = intent.getStringExtra("meeting id")
        val phoneNumber = intent.getStringExtra("from")
        LOG.log("Create invitation activity for meeting " +
                PhoneNumberUtil.INSTANCE.filterNumber(meetingId) + " from " +
                PhoneNumberUtil.INSTANCE.filterNumber(phoneNumber), Log.INFO)

        // Both conditions must hold: on API 26 and later, or when the device is unlocked, the
        // buttons stay visible and the subtitle is left as it is.
        if (keyguardLazy.value.isKeyguardLocked &&
            Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            // Before O, while the device is locked, hide the answer buttons
            // and ask the user to unlock instead.
            binding.answerButtons?.apply {
                rejectButton.visibility = View.GONE
                joinButton.visibility = View.GONE
                unlockHint.visibility = View.VISIBLE
            }

            binding.subtitle.text = getString(R.string.meeting_invite_unlock_to_accept, getString(R.string.BRAND_NAME))
        }

        /* Show placeholder values while the caller's name is looked up. */
        binding.contactDetails.contactName.setText(R.string.meeting_invite_default_contact_name)
        binding.contactDetails.statusText.setText(R.string.meeting_invite_status_text)

        // Label the answer buttons for a meeting invite.
        binding.answerButtons?.apply {
            joinButton.setText(R.string.meeting_invite_join)
            rejectButton.setText(R.string.meeting_invite_reject)
        }

        // Show the caller's details once the contact lookup completes.
        val loadAction = object : ContactLookupCallback() {
            override fun onLookupComplete() {
                val contactName = name
                val nameField = binding.contactDetails.contactName
                val contactImage = binding.contactImage

                ImageLoader.bindDetails(
                        ContactViews(nameField, contactImage),
                        this
                )

                // Fire an alert notification
                val msg = getString(R.string.meeting_notify_body, contactName)
                MeetingNotifications.show(
                        this@IncomingMeetingActivity,
                        NOTIFY_ID,
                        getString(R.string.meeting_notify_title),
                        msg,
                        intent,
                        false,
                        "")
            }
        }

        val lookup = ContactLookup(loadAction)

        // Look up the caller's contact details.
        lifecycleScope.launch {
            lookup.lookUp(phoneNumber)
        }

        // A no-argument Handler binds to the current thread's looper, which here is the main
        // thread running onCreate.
        handler = Handler()
        handler.postDelayed(timeoutRunnable, 32000L)

        setShowWhenLocked(true)
    }

    override fun onDestroy() {
        super.onDestroy()
        cancelReceiver.unregister(this)
        handler.removeCallbacks(timeoutRunnable)

        pauseCallScreen(true)
        dismissIncomingNotification()
    }

    // onClick handlers.
    fun onJoinClicked(view: View) {
        LOG.logUserAction("Clicked 'Join'. Joining meeting")
        // The join steps are the trailing lambda, with LockedJoinAttemptAction passed as the other
        // action, so KeyguardUtils decides which one runs based on the lock state.
        KeyguardUtils.runWhenUnlocked(this.keyguardLazy.value, this, LockedJoinAttemptAction) {
            // Report that the user joined from the invite
            analytics().logEventWithProperty("User Joined Meeting", "From", "Invite")

            // Join records response 1, reject records 2, and a cancel broadcast records 3.
            callStats().meetingStats.recordInviteResponse(1)
            val intent = Intent(this, AppService::class.java)
            intent.action = "com.cysadex.cp.unyc.meeting.JOIN_EXISTING_MEETING"
            intent.putExtra("meeting id", meetingId)
            startService(intent)
            dismissIncomingNotification()
            finish()
        }
    }

    fun onCancelClicked(view: View) {
        LOG.logUserAction("Clicked 'Cancel'. Rejecting meeting.")

        // Report that the user declined.
        analytics().logEvent("Not joining Meeting")

        callStats().meetingStats.recordInviteResponse(2)
        val intent = Intent(this, AppService::class.java)
        intent.action = "com.cysadex.cp.unyc.meeting.REJECT_MEETING"
        intent.putExtra("meeting id", meetingId)
        startService(intent)
        dismissIncomingNotification()
        finish()
    }

    /**
     * Unlike join and reject, this sends no service request, records no stats and leaves the
     * notification posted.
     */
    fun onDismissClicked(view: View) {
        LOG.logUserAction("Clicked 'Dismiss'. Not responding to meeting invite and dismissing screen.")
        finish()
    }

    override fun onPause() {
        // The call screen is paused before super.onPause, the reverse of onResume, where super
        // runs first.
        pauseCallScreen(true)
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        // The join label is reset only when PJSUA is initialized and the instance from
        // construction is non-null.
        if (PJSUA.isInitialized() && pjsua != null) {
            val answerButtonText: TextView? = binding.answerButtons?.joinButton
            answerButtonText?.setText(R.string.meeting_invite_join)
        }

        // Register the receiver for the invite being cancelled or rejected.
        cancelReceiver.register(this)

        resumeCallScreen()

        // Ask the service to broadcast the meeting's current values.
        val intent = Intent(this, AppService::class.java)
        intent.action = "com.cysadex.cp.unyc.meeting.BROADCAST_CURRENT_VALUES"
        intent.putExtra("meeting id", meetingId)
        startService(intent)
    }

    private inner class MeetingCancelReceiver : ActionReceiver(
            "com.cysadex.cp.unyc.meeting.REJECTED_MEETING",
            "com.cysadex.cp.unyc.meeting.CANCELED_MEETING") {
        override fun onReceive(context: Context, intent: Intent) {
            LOG.log("Received broadcast with action " + intent.action, Log.INFO)
            // The meeting id must match, so with a meetingId of "A", a broadcast carrying "B" is
            // ignored and the screen stays open.
            if (("com.cysadex.cp.unyc.meeting.CANCELED_MEETING" == intent.action ||
                            "com.cysadex.cp.unyc.meeting.REJECTED_MEETING" == intent.action) &&
                    meetingId == intent.getStringExtra("meeting id")) {
                LOG.log("Meeting has been cancelled. Finishing invitation activity.",
                        Log.INFO)

                // Only a cancellation records a stat here; a rejection just dismisses the
                // notification and finishes.
                if ("com.cysadex.cp.unyc.meeting.CANCELED_MEETING" == intent.action) {
                    // Missed Meeting action
                    callStats().meetingStats.recordInviteResponse(3)
                }
                dismissIncomingNotification()
                finish()
            }
        }
    }

    private fun dismissIncomingNotification() {
        // Uses the same NOTIFY_ID as the show call in the lookup callback, so this removes the
        // alert posted for this invite.
        MeetingNotifications.cancel(this, NOTIFY_ID)
    }

    companion object {
        @JvmField
        val LOG: Logger = Logger(IncomingMeetingActivity::class.java)

        private const val NOTIFY_ID = 203
    }
}
