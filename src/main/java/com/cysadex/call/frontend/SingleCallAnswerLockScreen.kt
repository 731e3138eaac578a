/*
 * Runs the drag-style lock screen for an incoming call, with two DragTracks where starting a drag
 * on one hides the other and a reset shows it again. Finishing the accept drag answers the call,
 * but only once microphone permission is held. Finishing the decline drag rejects the call through
 * AppService, broadcasts that no calls are in progress, and closes the screen. The
 * answerOnPermissionGranted flag carries a deferred answer across the permission request, a new
 * intent and the service connection. cleanUpCalls(true) also runs on pause, cancel and destroy.
 */
package com.cysadex.call.frontend

import android.content.ComponentName
import android.content.Intent
import android.os.Bundle
import android.os.IBinder
import android.view.View
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.cysadex.cp.unyc.R
import com.cysadex.engine.AppService
import max.DragTrackListener
import max.Logger
import max.Permission
import max.PermissionHelper
import max.PermissionResultListener
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import org.koin.core.parameter.parametersOf

/***
 * The activity class for the drag-style lock-screen overlay incoming calls.
 */
class SingleCallAnswerLockScreen : BaseCallActivity(), PermissionResultListener, KoinComponent {

    /** The DragTrack for handling the accept-style UI state of the Activity. */
    private lateinit var acceptTrack: DragTrack

    /** The DragTrack for handling the decline-style UI state of the Activity. */
    private lateinit var declineTrack: DragTrack

    /**
     * Resolved from Koin when the activity is constructed, before onCreate, with this activity
     * passed as both parameters.
     */
    private val permissionHelper: PermissionHelper = get { parametersOf(this, this) }

    /**
     * True when an answer is waiting for microphone permission. Set by the accept drag or by the
     * intent extra in onNewIntent.
     */
    private var answerOnPermissionGranted: Boolean = false

    /***
     * Class method called to initiate the layout.
     *
     * We must set up the accept and decline track views here.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        acceptTrack = findViewById(R.id.answerTrack)
        acceptTrack.setListener(object : DragTrackListener {
            override fun onStartedDrag() {
                // Hiding the decline track means only one choice can be dragged at a time.
                // onDragReset makes it visible again.
                declineTrack.visibility = View.INVISIBLE
            }

            override fun onFinishedDrag() {
                logger.userAction("Accepted incoming call with ID $callId")

                // Without the microphone, the answer is deferred instead of being dropped. The
                // flag lets onPermissionResult answer once the permission is granted.
                if (!permissionHelper.hasPermission(Permission.MICROPHONE)) {
                    answerOnPermissionGranted = true
                    permissionHelper.requestPermission(this@SingleCallAnswerLockScreen, Permission.MICROPHONE)
                } else {
                    acceptCall()
                }
            }

            override fun onDragReset() {
                declineTrack.visibility = View.VISIBLE
            }
        })

        declineTrack = findViewById(R.id.declineTrack)
        declineTrack.setListener(object : DragTrackListener {
            override fun onStartedDrag() {
                acceptTrack.visibility = View.INVISIBLE
            }

            override fun onFinishedDrag() {
                logger.userAction("Declined incoming call with ID $callId")

                trackCallAction("Inc call declined")

                // The call is marked as handled before cleanup and before the reject intent is
                // sent, as is also done in acceptCall.
                callHandled = true
                cleanUpCalls(ignoreDisconnectedCalls = true)

                // Ask AppService to reject the call session for the given ID.
                val rejectCallIntent = Intent(appContext(), AppService::class.java).apply {
                    action = "com.cysadex.cp.unyc.call.REJECT"
                    putExtra("CALL_ID", callId)
                }
                appContext().startService(rejectCallIntent)

                // Broadcast in-app that no calls are in progress, marking it as a rejection.
                val noCallIntent = Intent("com.cysadex.cp.unyc.pjsip.NoCallsInProgress").apply {
                    putExtra("Rejecting", true)
                }
                get<LocalBroadcastManager>().sendBroadcast(noCallIntent)

                // The guard avoids calling finish twice when the activity is already closing.
                if (!isFinishing) {
                    finish()
                }
            }

            override fun onDragReset() {
                acceptTrack.visibility = View.VISIBLE
            }
        })

        // This early request leaves answerOnPermissionGranted false. Its result therefore only
        // resets the tracks and never answers the call.
        if (!permissionHelper.hasPermission(Permission.MICROPHONE)) {
            permissionHelper.requestPermission(this, Permission.MICROPHONE)
        }
    }

    override fun onResume() {
        super.onResume()

        handleResume()
    }

    override fun onCancelled() {
        logger.d("onCancelled")
        cleanUpCalls(true)
        super.onCancelled()
    }

    override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
        super.onServiceConnected(name, service)

        // This covers a pending answer whose permission is already held, for example one requested
        // through the onNewIntent extra, and answers the call once the service is bound.
        if (answerOnPermissionGranted && permissionHelper.hasPermission(Permission.MICROPHONE)) {
            logger.d("Already have microphone permission and should answer call if already granted. " +
                    "So just answer the call.")
            acceptCall()
        }
    }

    /**
     * Processes intents sent for this activity.
     * @param intent the intent to process
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)

        // This replaces any earlier value. An intent without the extra clears a pending answer
        // back to false.
        answerOnPermissionGranted = intent.getBooleanExtra("com.cysadex.cp.unyc.ANSWER_ON_PERMISSION_GRANTED", false)
        logger.d("Should answer call on permission granted: $answerOnPermissionGranted")
    }

    fun acceptCall() {
        trackCallAction("Inc call accepted")

        callHandled = true
        cleanUpCalls(true)

        // Close the screen once the call has been answered.
        val call = incomingCall
        if (call != null) {
            // The screen stays open if answer() returns false. If incomingCall is null, nothing is
            // answered, but the call is still marked as handled.
            if (call.answer() && !isFinishing) {
                finish()
            }
        }
    }

    override fun onPermissionResult(allPermissionsGranted: Boolean) {
        logger.d("Received permission request result - Granted: $allPermissionsGranted")

        // If permission is denied, the tracks reset. If permission is granted while the flag is
        // false, as with the request from onCreate, they also reset. Only a grant with the flag
        // true answers.
        if (!allPermissionsGranted || !answerOnPermissionGranted) {
            logger.d("Permission not granted, or should not automatically answer, so reset the DragTracks in the UI")
            acceptTrack.resetPosition()
            declineTrack.resetPosition()
            acceptTrack.visibility = View.VISIBLE
            declineTrack.visibility = View.VISIBLE
        } else {
            acceptCall()
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // The request code and results are only passed to the super call. The helper is just told
        // that a result arrived.
        permissionHelper.handleRequestResult()
    }

    override fun getLayout(): Int {
        return R.layout.single_call_answer_lock_screen
    }

    override fun onDestroy() {
        cleanUpCalls(true)
        super.onDestroy()
    }

    override fun onPause() {
        // Cleanup runs on every pause as well as on destroy and cancel, so it may run more than
        // once.
        cleanUpCalls(true)
        super.onPause()
    }

    companion object {
        // The logger for this class.
        private val logger = Logger(SingleCallAnswerLockScreen::class.java)
    }
}
