package com.cysadex.call.frontend

import android.content.Intent
import android.util.Log
import android.view.View
import com.cysadex.cp.unyc.R
import com.cysadex.engine.AppService
import max.InCallMenuBinding
import max.InVideoCallClickListener
import max.Logger

/**
 * The video call screen: stop video (back to the voice call), "More" shows or hides the in-call
 * menu over a scrim, and a toggle that shows or hides the user's own picture.
 */
class InVideoCallActivity : BaseCallActivity() {
    /** The scrim laid over the video while the in-call menu is up. */
    class OverlayBinding(@JvmField val scrim: View)

    @JvmField
    var toggled = false

    private lateinit var menuBinding: InCallMenuBinding
    private lateinit var overlayBinding: OverlayBinding

    override fun getLayout(): Int = R.layout.in_video_call

    override fun onCreate(savedInstanceState: android.os.Bundle?) {
        super.onCreate(savedInstanceState)
        menuBinding = InCallMenuBinding(findViewById(R.id.in_call_menu))
        overlayBinding = OverlayBinding(findViewById(R.id.in_video_scrim))
        findViewById<View>(R.id.in_video_stop).setOnClickListener(InVideoCallClickListener(this, 0))
        findViewById<View>(R.id.in_video_more).setOnClickListener(InVideoCallClickListener(this, 1))
        findViewById<View>(R.id.in_video_self_view_toggle).setOnClickListener(InVideoCallClickListener(this, 2))
        updateToggle(!toggled)
    }

    fun getMenuBinding() = menuBinding

    fun getOverlayBinding() = overlayBinding

    fun setToggled(toggled: Boolean) {
        this.toggled = toggled
    }

    /** Shows the toggle's state: with [hidden] the user's own picture is hidden and the toggle is off. */
    fun updateToggle(hidden: Boolean) {
        findViewById<View>(R.id.in_video_self_view_toggle).isActivated = !hidden
        findViewById<View>(R.id.in_video_self_view).visibility = if (hidden) View.GONE else View.VISIBLE
    }

    /** Leaves the video for the voice call; with [endCall] the call is hung up too. */
    fun stopVideo(byRemote: Boolean, endCall: Boolean) {
        LOG.log("Stop video of call $callId${if (byRemote) " (by the other side)" else ""}", Log.INFO)
        if (endCall) {
            startService(Intent(this, AppService::class.java).setAction("com.cysadex.cp.unyc.call.HANGUP_CALL").putExtra("CALL_ID", callId))
        }
        finish()
    }

    companion object {
        @JvmField
        val LOG = Logger(InVideoCallActivity::class.java)
    }
}
