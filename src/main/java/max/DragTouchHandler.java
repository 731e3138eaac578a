/*
 * Follows one drag gesture. While draggedView is set, each move turns raw screen coordinates into
 * x and y by subtracting fixed offsets and notifies moveListener. The end of the gesture hands the
 * last position to dropListener, and extra pointers going down or up are ignored.
 */
package max;

import android.view.MotionEvent;
import android.view.View;

public final class DragTouchHandler {
    /**
     * Non-null while a drag is tracked; release clears it, and onTouchEvent then ignores events
     * until it is set again.
     */
    public View draggedView;
    public float x;
    public float y;
    public final float offsetX;
    public final float offsetY;
    public final DragMoveListener moveListener;
    public final DragDropListener dropListener;

    public DragTouchHandler(float offsetX, float offsetY, DragMoveListener moveListener, DragDropListener dropListener) {
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        this.moveListener = moveListener;
        this.dropListener = dropListener;
    }

    /**
     * Reports the stored position as the drop and then stops tracking, even if no drag was active.
     */
    public final void release() {
        this.dropListener.onDrop(this.x, this.y);
        this.draggedView = null;
    }

    public final void onTouchEvent(MotionEvent motionEvent) {
        if (isTracking()) {
            int actionMasked = motionEvent.getActionMasked();
            float rawX = motionEvent.getRawX();
            float rawY = motionEvent.getRawY();
            if (actionMasked != MotionEvent.ACTION_MOVE) {
                // Further pointers going down or up do not end the drag
                if (actionMasked == MotionEvent.ACTION_POINTER_DOWN || actionMasked == MotionEvent.ACTION_POINTER_UP) {
                    return;
                }
                // On ACTION_UP the final position is stored and reported before the drop. Any
                // other action, such as cancel, drops at the last position from a move.
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    // Raw screen coordinates minus the grab offsets: rawX 300 with offsetX 40
                    // stores x = 260.
                    this.x = rawX - this.offsetX;
                    this.y = rawY - this.offsetY;
                    this.moveListener.onMove();
                    release();
                    return;
                }
                release();
                return;
            }
            this.x = rawX - this.offsetX;
            this.y = rawY - this.offsetY;
            this.moveListener.onMove();
        }
    }

    public final boolean isTracking() {
        return this.draggedView != null;
    }
}
