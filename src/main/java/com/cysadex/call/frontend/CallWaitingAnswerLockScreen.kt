package com.cysadex.call.frontend

import android.content.Intent
import android.os.Bundle
import android.os.PowerManager
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import androidx.core.content.ContextCompat
import com.cysadex.cp.unyc.R
import com.cysadex.engine.AppService
import max.Analytics
import max.Logger
import max.ProximityHelper
import max.ScreenLockListener
import org.koin.core.component.get

/**
 * The whole-screen overlay activity that allows user to answer a second/waiting call to an
 * existing call.
 */
class CallWaitingAnswerLockScreen : BaseCallActivity(), ScreenLockListener {

    private lateinit var proximityHelper: ProximityHelper

    override fun getLayout(): Int {
        return R.layout.call_waiting_answer_lock_screen
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The activity passes itself as both the context and the ScreenLockListener, so lock
        // changes come back to onScreenLockChanged and swap the background.
        proximityHelper = ProximityHelper(this, this, false)

        // Keep the screen on while this activity is shown if the proximity helper asks for it.
        if (proximityHelper.keepScreenOn) {
            window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        }
    }

    override fun onDestroy() {
        // Deregister the listener for the proximity and screen lock state.
        proximityHelper.unregister()
        super.onDestroy()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)

        // Extract whether there is an outgoing, unanswered call in progress from the Intent extra.
        val currentOutgoingExtra = intent.getBooleanExtra("OUTGOING_UNANSWERED", false)

        logger.d("Is there another call for which we're currently playing ringback? $currentOutgoingExtra")

        // Hide the [cw_hold_and_answer_button] button in the case of an outgoing unanswered call.
        val answerButton = findViewById<View>(R.id.cw_hold_and_answer_button)
        // A missing extra reads as false, so the hold-and-answer button stays visible unless the
        // sender sets the flag to true.
        if (currentOutgoingExtra) {
            answerButton.visibility = View.GONE
        } else {
            answerButton.visibility = View.VISIBLE
        }
    }

    // Register the listener for the proximity and screen lock state
    override fun onStart() {
        proximityHelper.register()
        super.onStart()
    }

    override fun onStop() {
        // Only release the proximity helper if the screen is still on
        if (ContextCompat.getSystemService(this, PowerManager::class.java)!!.isScreenOn) {
            // If the screen is already off, the helper is left unreleased here and is still
            // unregistered in onDestroy.
            proximityHelper.release()
        }
        super.onStop()
    }

    override fun onScreenLockChanged(screenLocked: Boolean) {
        val background = if (screenLocked) {
            R.drawable.call_pull_screen_bkg
        } else {
            R.drawable.phone_screen_bkg
        }
        findViewById<View>(R.id.call_waiting_screen).setBackgroundResource(background)
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // Swallow all user input while the proximity helper is ignoring touches.
        return if (proximityHelper.ignoreTouches) {
            // Returning true marks the event as consumed, so no child view, including the answer
            // buttons, receives it.
            true
        } else super.dispatchTouchEvent(ev)
    }

    /**
     * Called when the user presses on one of the onscreen buttons, corresponding to responding to
     * an incoming second call whilst on a call.
     * @param view View that was clicked on.
     */
    fun onCallWaitingButtonClick(view: View) {
        // Determines if we should switch to the waiting call, and also determines if we should
        // hang up any active calls.
        var switchCalls = false
        var dropCalls = false
        var analyticsAction: String? = null

        // For any other view id, no flag is set and no analytics event is sent, but the activity
        // still finishes below.
        when (view.id) {
            R.id.cw_ignore -> {
                logger.userAction("Reject waiting call and return to current call")
                // Tell AppService to Reject the call session with the given ID.
                val rejectCallIntent = Intent(this@CallWaitingAnswerLockScreen, AppService::class.java).apply {
                    action = "com.cysadex.cp.unyc.call.REJECT"
                    putExtra("CALL_ID", callId)
                }
                appContext().startService(rejectCallIntent)
                analyticsAction = "Waiting rejected"
            }
            R.id.cw_hold_and_answer_button -> {
                logger.userAction("Answer waiting call and hold current call")
                switchCalls = true
                analyticsAction = "Waiting answered, existing held"
            }
            R.id.cw_end_call_and_answer_button -> {
                logger.userAction("Answer waiting call and end current call")
                switchCalls = true
                dropCalls = true
                analyticsAction = "Waiting answered, existing dropped"
            }
        }

        // Record how the user chose to handle the call-waiting call
        if (analyticsAction != null) {
            get<Analytics>().trackEvent(
                category = "Call waiting",
                action = "Action",
                label = analyticsAction)
        }

        if (switchCalls) {
            // The new screen fades in, and this screen gets no exit animation.
            overridePendingTransition(android.R.anim.fade_in, 0)
            logger.d("Switch to new incoming call with ID $callId")

            // Tell AppService to switch the call on top, and possibly drop any other calls.
            val switchCallIntent = Intent(this@CallWaitingAnswerLockScreen, AppService::class.java).apply {
                action = "com.cysadex.cp.unyc.call.SWITCH_CALL"
                // This is true only for the end-and-answer button, and false when the current call
                // is put on hold.
                putExtra("DROP_OTHERS", dropCalls)
                putExtra("CALL_ID", callId)
            }
            startService(switchCallIntent)
        }
        // This runs for every button, including reject, so this screen never stays open after a
        // click.
        finish()
    }

    companion object {
        private val logger = Logger(CallWaitingAnswerLockScreen::class.java)
    }
}
