package com.cysadex.call.frontend

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.animation.Animation
import android.view.animation.BounceInterpolator
import android.widget.RelativeLayout
import com.cysadex.cp.unyc.R
import max.AnimationListenerAdapter
import max.DragTrackListener
import max.Logger
import max.MultiCallbackAdapter
import max.TrackLayout
import max.TrackAnimationUpdater
import max.TrackTouchListener
import max.TrackTranslateAnimation

/**
 * A view-group for displaying the accept or decline buttons on the drag-style
 * call screen.
 *
 * The view offers mechanics for dragging a 'handle' around within the view-group's
 * bounds. The DragTrack's listener's respective onStartedDrag and onFinishedDrag
 * callbacks are fired around the animation of the handle to the further edge of
 * the view, and it is possible to 'reset' the position of the handle back to its
 * default position.
 */
class DragTrack(context: Context, attrs: AttributeSet) : RelativeLayout(context, attrs), TrackLayout {
    /** The positional listener for this instance, used for drag state changes. */
    private var listener: DragTrackListener? = null

    /** Determined to be true when we have initiated, and not yet ended, a drag sequence. */
    var dragging = false

    /** Used to know exactly where we might have started our drag from. */
    var touchStartX = 0F

    /** Stored so that we can reference from animation logic. */
    var touchX = 0F

    /** The horizontal offset from the left of the drag-handle that we picked it up from. */
    var offset = 0F

    /** A reference to the view for the drag handle, set once the layout has been inflated. */
    var dragHandle: View? = null

    var acceptProgress: View? = null
    var declineProgress: View? = null

    /** A decline track's bar follows the handle: it is told the handle's offset in dp as the handle moves. */
    override var widthListener: TrackLayout.WidthListener? = null

    /** Animates the drag handle to the further edge (on the same side) of the DragTrack. */
    fun animateToEdge() {
        // The handle travels the full free width of the track toward the far edge. For example,
        // with a width of 400 and a handle of 100, the result is 300 on the left side and -300 on
        // the right.
        val maxTranslation = ((width - dragHandle!!.width) * if (isOnLeftSide()) 1 else -1).toFloat()
        // The animation starts from the current drag offset, so the handle continues from where
        // the finger let go instead of jumping back.
        TrackTranslateAnimation(touchX - touchStartX, maxTranslation, 0F, 0F).apply {
            // fillAfter keeps the handle drawn at the end point. A view animation does not move
            // its layout position.
            fillAfter = true
            duration = 150L
            progressProperty = TrackAnimationUpdater(this@DragTrack)
            setAnimationListener(object : AnimationListenerAdapter() {
                // The `?: Unit` lets these expression bodies return Unit when no listener is set.
                override fun onAnimationEnd(animation: Animation) = listener?.onFinishedDrag() ?: Unit
                override fun onAnimationStart(animation: Animation) = listener?.onStartedDrag() ?: Unit
            })
            dragHandle!!.startAnimation(this)
        }
    }

    /**
     * This uses the layout position, which translate animations leave unchanged. For example, a
     * width of 400 with a handle left of 150 counts as the left side, because 150 is less than
     * 200.
     */
    fun isOnLeftSide() = dragHandle!!.left < width / 2

    /**
     * Animates the drag handle back to the 'default' position. In this case,
     * such an animation will have a bounce-back effect in which the drag handle
     * 'rubber-bands' back into the centre of the view in an elastic way.
     */
    fun resetPosition() {
        TrackTranslateAnimation(touchX - touchStartX, 0F, 0F, 0F).apply {
            fillAfter = true
            duration = 500L
            interpolator = BounceInterpolator()
            progressProperty = TrackAnimationUpdater(this@DragTrack)
            // setListener must have been called before a reset, because the listener!! below
            // throws otherwise.
            dragHandle!!.startAnimation(this)
        }
        // Fire the reset listener.
        listener!!.onDragReset()
        // Reset the offset and drag flag.
        touchX = 0F
        offset = 0F
        touchStartX = 0F
        dragging = false
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        acceptProgress = findViewById(R.id.accept_progress)
        declineProgress = findViewById(R.id.decline_progress)
        if (declineProgress != null) widthListener = MultiCallbackAdapter(this, 5)
        dragHandle = findViewById(R.id.drag_handle)
        // Inflation fails with IllegalArgumentException if the layout has no drag_handle child.
        require(dragHandle != null) { "DragTrack should have view with id drag_handle" }
        dragHandle!!.setOnTouchListener(TrackTouchListener(this))
    }

    /**
     * Sets the [listener] for this [DragTrack] which will be informed
     * about particular drag events that occur within it.
     */
    fun setListener(listener: DragTrackListener) {
        this.listener = listener
    }

    companion object {
        /** The logger object for this class. */
        private val logger = Logger(DragTrack::class.java)
    }
}
