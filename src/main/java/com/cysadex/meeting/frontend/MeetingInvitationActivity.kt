/*
 * Shows an incoming meeting invitation, resolves the sender into a contact name and picture, posts
 * a notification, and lets the user join, reject or dismiss it. onCreate reads "meeting_id" and
 * "from" from the intent, reduces the buttons to a dismiss option when the device is locked below
 * API 26, starts a coroutine contact lookup whose callback fills the views and posts notification
 * 203, and schedules a 32-second timeout that cancels that notification. onResume registers a
 * receiver that closes the screen when this meeting is cancelled or rejected, then asks AppService
 * to broadcast current values. Join and reject are sent to AppService as intents carrying the
 * meeting under the "meeting id" extra.
 */
package com.cysadex.meeting.frontend

import android.app.KeyguardManager
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import com.cysadex.cp.unyc.R
import com.cysadex.engine.AppService
import com.cysadex.pjsip.PJSUA
import kotlinx.coroutines.launch
import max.ActionReceiver
import max.Analytics
import max.ContactBinder
import max.ContactLookup
import max.ContactLookupCallback
import max.ContactViewHolder
import max.IncomingAlertActivity
import max.KeyguardUtils
import max.Logger
import max.MeetingNotifications
import org.koin.core.component.get

class MeetingInvitationActivity : IncomingAlertActivity() {

    companion object {
        private val LOG = Logger(MeetingInvitationActivity::class.java)
    }

    /**
     * Assigned in onCreate; onDestroy dereferences it with !!.
     */
    private var timeoutHandler: Handler? = null
    /**
     * Compared against incoming cancel and reject broadcasts, and passed to AppService with every
     * request.
     */
    private var meetingId: String? = null
    /**
     * Captured once when the activity is constructed; onResume checks it for null before using it.
     */
    private val pjsua = PJSUA.getInstance()

    /**
     * Registered in onResume and unregistered in onDestroy.
     */
    private val canceledReceiver = object : ActionReceiver("com.cysadex.cp.unyc.meeting.CANCELED_MEETING", "com.cysadex.cp.unyc.meeting.REJECTED_MEETING") {
        override fun onReceive(context: Context, intent: Intent) {
            LOG.debug("Received broadcast with action ${intent.action}")
            // Both the action and the meeting id must match, so broadcasts about other meetings
            // are ignored. Kotlin's == treats two nulls as equal, so when meetingId is null and
            // the broadcast has no "meeting_id" extra, the screen still closes.
            if ((("com.cysadex.cp.unyc.meeting.CANCELED_MEETING" == intent.action) ||
                    ("com.cysadex.cp.unyc.meeting.REJECTED_MEETING" == intent.action)) &&
                    (this@MeetingInvitationActivity.meetingId == intent.getStringExtra("meeting_id"))) {
                LOG.debug("Meeting has been cancelled. Finishing invitation activity.")
                this@MeetingInvitationActivity.dismissNotification()
                this@MeetingInvitationActivity.finish()
            }
        }
    }

    /**
     * Holds the views to fill so that the asynchronous lookup can update the screen when it
     * finishes.
     */
    class MeetingInvitationNotifier(
        private val textView: TextView,
        private val imageView: ImageView,
        private val activity: MeetingInvitationActivity) : ContactLookupCallback() {

        /**
         * Binds the resolved name and picture, then posts the invitation notification under id
         * 203, the same id dismissNotification cancels, with this activity's intent as its intent.
         */
        public override fun onLookupComplete() {
            ContactBinder.bind(ContactViewHolder(textView, pictureView = imageView), this)

            // Post the invitation notification naming the contact who sent it.
            val contactName = this.name!!
            MeetingNotifications.show(activity,
                    203,
                    activity.getString(R.string.meeting_notify_title),
                    activity.getString(R.string.meeting_notify_body, contactName),
                    activity.getIntent(),
                    false,
                    "")
        }
    }

    /**
     * Only cancels the notification; the invitation screen itself stays open.
     */
    private val timeoutRunnable = Runnable {
        runOnUiThread { dismissNotification() }
    }

    override public fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        meetingId = intent.getStringExtra("meeting_id")
        val from = intent.getStringExtra("from")
        LOG.debug("Creating invitation activity for meeting $meetingId from $from")

        // While locked below API 26, only offer to dismiss the invitation and ask the user to unlock to accept.
        val keyguardManager = ContextCompat.getSystemService(this, KeyguardManager::class.java)!!
        // Both conditions must hold: on API 26 and above, or when unlocked, the full button set
        // stays visible.
        if (keyguardManager.isKeyguardLocked && (Build.VERSION.SDK_INT < Build.VERSION_CODES.O)) {
            val buttons = findViewById<LinearLayout>(R.id.cancelMeetingButtonContainer)
            buttons.visibility = View.GONE

            val joinButtons = findViewById<LinearLayout>(R.id.joinMeetingButtonContainer)
            joinButtons.visibility = View.GONE

            val dismissButton = findViewById<LinearLayout>(R.id.dismissInvitationButtonContainer)
            dismissButton.visibility = View.VISIBLE

            val brandName = getString(R.string.BRAND_NAME)
            val text = getString(R.string.meeting_invite_unlock_to_accept, brandName)
            val textView = findViewById<TextView>(R.id.additionalDescriptionText)
            textView.text = text
        }

        // Default labels are shown until the contact lookup completes and rebinds the name and
        // picture.
        val callStatus = findViewById<TextView>(R.id.callStatus)
        val contactNameText = findViewById<TextView>(R.id.contactName)
        val contactPictureView = findViewById<ImageView>(R.id.contactPicture)
        val joinButton = findViewById<TextView>(R.id.meeting_join_text)
        val cancelButton = findViewById<TextView>(R.id.meeting_cancel_text)

        contactNameText.setText(R.string.meeting_invite_default_contact_name)
        callStatus.setText(R.string.meeting_invite_status_text)
        joinButton.setText(R.string.meeting_invite_join)
        cancelButton.setText(R.string.meeting_invite_reject)

        val notifier = MeetingInvitationNotifier(contactNameText, contactPictureView, this)
        val lookup = ContactLookup(notifier)
        // Runs in lifecycleScope, so the lookup is cancelled if the activity is destroyed first.
        lifecycleScope.launch {
            lookup.lookUp(from)
        }

        // Time out the invitation after 32 seconds.
        timeoutHandler = Handler().apply {
            postDelayed(timeoutRunnable, 32000L)
        }
    }

    override public fun onDestroy() {
        super.onDestroy()

        canceledReceiver.unregister(this)
        // Removing the pending runnable stops the timeout from firing after the activity is gone.
        timeoutHandler!!.removeCallbacks(timeoutRunnable)

        onInvitationHidden(true)
    }

    override public fun onPause() {
        onInvitationHidden(true)
        super.onPause()
    }

    override public fun onResume() {
        super.onResume()
        val tvJoinText = findViewById<TextView>(R.id.meeting_join_text)

        // The join label is set again only when PJSUA reports it is running and an instance was
        // obtained.
        if (PJSUA.isRunning() && pjsua != null) {
            tvJoinText.setText(R.string.meeting_invite_join)
        }

        canceledReceiver.register(this)

        onInvitationVisible()

        // Sent after the receiver is registered, so any cancel or reject broadcast that results
        // for this meeting can reach it.
        val broadcastReq = Intent(this, AppService::class.java)
        broadcastReq.action = "com.cysadex.cp.unyc.meeting.BROADCAST_CURRENT_VALUES"
        broadcastReq.putExtra("meeting id", meetingId)
        startService(broadcastReq)
    }

    override public fun onBackPressed() {
        // Don't do anything - we need the user to take some action.
    }

    /**
     * Asks AppService to reject the meeting, cancels notification 203, then closes the screen.
     */
    fun onCancelClicked(view: View) {
        LOG.user("Clicked 'Cancel'. Rejecting meeting.")
        get<Analytics>().logEvent("Not joining Meeting")
        val intentToCancel = Intent(this, AppService::class.java)
        intentToCancel.action = "com.cysadex.cp.unyc.meeting.REJECT_MEETING"
        intentToCancel.putExtra("meeting id", meetingId)
        startService(intentToCancel)
        dismissNotification()
        finish()
    }

    /**
     * Sends no request to AppService, so the meeting stays unanswered.
     */
    fun onDismissClicked(view: View) {
        LOG.user("Clicked 'Dismiss'. Not responding to meeting invite and dismissing" +
                " screen.")
        finish()
    }

    fun onJoinClicked(view: View) {
        LOG.user("Clicked 'Join'. Joining meeting")
        val keyguardManager = ContextCompat.getSystemService(this, KeyguardManager::class.java)!!

        // The first lambda only logs that joining is impossible while locked. The second logs
        // analytics, asks AppService to join this meeting, cancels the notification and closes the
        // screen.
        KeyguardUtils.runWhenUnlocked(keyguardManager, this@MeetingInvitationActivity, {
            LOG.warn("Unable to join meeting while locked")
        }, {
            get<Analytics>().logEventWithProperty("User Joined Meeting", "From", "Invite")
            val intent = Intent(this, AppService::class.java)
            intent.action = "com.cysadex.cp.unyc.meeting.JOIN_EXISTING_MEETING"
            intent.putExtra("meeting id", meetingId)
            startService(intent)
            dismissNotification()
            finish()
        })
    }

    fun dismissNotification() {
        MeetingNotifications.cancel(this, 203)
    }

    /**
     * Provides the layout that IncomingAlertActivity inflates, which is why onCreate can find
     * views without calling setContentView.
     */
    override fun getLayout(): Int = R.layout.pending_meeting
}
