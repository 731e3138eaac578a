package max

import android.view.MotionEvent
import android.view.View
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import android.view.animation.Transformation
import com.cysadex.call.frontend.DragTrack
import kotlin.math.abs

// The pieces of the call screens' DragTrack: its listener, the handle's touch listener and its animation.

/** Hears a DragTrack's handle reach the edge (started, finished) or spring back. */
interface DragTrackListener {
    fun onStartedDrag()
    fun onFinishedDrag()
    fun onDragReset()
}

/** An Animation.AnimationListener that does nothing; subclasses pick the calls they want. */
open class AnimationListenerAdapter : Animation.AnimationListener {
    override fun onAnimationStart(animation: Animation) {}
    override fun onAnimationEnd(animation: Animation) {}
    override fun onAnimationRepeat(animation: Animation) {}
}

/** A translate animation that reports the handle's horizontal offset at each step to [progressProperty]. */
class TrackTranslateAnimation(
    private val fromX: Float,
    private val toX: Float,
    fromY: Float,
    toY: Float,
) : TranslateAnimation(fromX, toX, fromY, toY) {
    var progressProperty: TrackAnimationUpdater? = null

    override fun applyTransformation(interpolatedTime: Float, t: Transformation) {
        super.applyTransformation(interpolatedTime, t)
        progressProperty?.update(fromX + (toX - fromX) * interpolatedTime)
    }
}

/** Shows how far the handle has travelled: the track's progress views fade in along the way. */
class TrackAnimationUpdater(private val track: DragTrack) {
    fun update(offset: Float) {
        val travel = track.width - (track.dragHandle?.width ?: 0)
        val progress = if (travel > 0) (abs(offset) / travel).coerceAtMost(1f) else 0f
        track.acceptProgress?.alpha = progress
        track.declineProgress?.alpha = progress
        track.widthListener?.updateWidth((offset / track.resources.displayMetrics.density).toInt())
    }
}

/**
 * Drags the handle with the finger; let go past half of the way to the far edge, it goes to the
 * edge (DragTrack.animateToEdge), otherwise it springs back (DragTrack.resetPosition).
 */
class TrackTouchListener(private val track: DragTrack) : View.OnTouchListener {
    override fun onTouch(view: View, event: MotionEvent): Boolean {
        val towardEdge = if (track.isOnLeftSide()) 1 else -1
        val travel = (track.width - view.width).toFloat()
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                track.dragging = true
                track.touchStartX = event.rawX
                track.touchX = event.rawX
                track.offset = event.x
            }
            MotionEvent.ACTION_MOVE -> if (track.dragging) {
                track.touchX = event.rawX
                // The handle follows the finger, toward the far edge only and no further.
                val dx = ((track.touchX - track.touchStartX) * towardEdge).coerceIn(0f, travel) * towardEdge
                view.startAnimation(TrackTranslateAnimation(dx, dx, 0f, 0f).apply {
                    fillAfter = true
                    duration = 0L
                    progressProperty = TrackAnimationUpdater(track)
                })
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> if (track.dragging) {
                track.touchX = event.rawX
                if (travel > 0 && (track.touchX - track.touchStartX) * towardEdge >= travel / 2) {
                    track.dragging = false
                    track.animateToEdge()
                } else {
                    track.resetPosition()
                }
            }
        }
        return true
    }
}
