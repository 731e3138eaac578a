package max;

import android.view.MotionEvent;
import android.view.View;

/**
 * Holds a candidate view until movement passes the threshold, then hands it to the tracker.
 */
public abstract class DragThresholdHandler {

    public final DragTouchHandler tracker;

    public View draggedView;
    public float startX;
    public float startY;
    public boolean dragging;

    public DragThresholdHandler(float offsetX, float offsetY, DragMoveListener moveListener, DragDropListener dropListener) {
        this.tracker = new DragTouchHandler(offsetX, offsetY, moveListener, dropListener);
    }

    /**
     * Events are not forwarded while a drag is pending.
     */
    public final void forwardEvent(MotionEvent motionEvent) {
        if (hasTarget() && !this.dragging) {
            this.tracker.onTouchEvent(motionEvent);
        }
    }

    public abstract boolean exceedsThreshold(MotionEvent motionEvent, float x, float y);

    /**
     * Only a drag still tracked is dropped, so a drop is not reported again or without a drag.
     */
    public final void reset() {
        this.dragging = false;
        this.draggedView = null;
        if (this.tracker.isTracking()) {
            this.tracker.release();
        }
    }

    public final void beginDrag(View view, float x, float y) {
        this.dragging = true;
        this.draggedView = view;
        this.startX = x;
        this.startY = y;
    }

    /**
     * Returns true once per drag, on the move that passes the threshold. Any action other than
     * ACTION_MOVE ends the pending drag but keeps draggedView.
     */
    public final boolean onMove(MotionEvent motionEvent) {
        if (!this.dragging) {
            return false;
        }
        if (motionEvent.getAction() != MotionEvent.ACTION_MOVE) {
            this.dragging = false;
            return false;
        }
        if (!hasTarget() || !exceedsThreshold(motionEvent, this.startX, this.startY)) {
            return false;
        }
        View view = this.draggedView;
        if (view == null) {
            return false;
        }
        // Clears the pending state before handing the view over, so later calls return false.
        this.dragging = false;
        this.tracker.draggedView = view;
        this.draggedView = null;
        return true;
    }

    public final boolean hasTarget() {
        return this.tracker.isTracking() || this.draggedView != null;
    }
}
