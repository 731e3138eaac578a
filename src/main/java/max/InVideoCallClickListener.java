/*
 * One click listener class serves several controls on the in-call video screen, and the index
 * passed to the constructor chooses what a click does. Index 0 stops the video, and index 1 shows
 * or hides the in-call menu and its scrim together. Any other index flips the activity's toggled
 * state and updates the toggle view. Each instance holds the activity it acts on.
 */
package max;

import android.util.Log;
import android.view.View;

import com.cysadex.call.frontend.InVideoCallActivity;

public final class InVideoCallClickListener implements View.OnClickListener {
    public final int index;
    public final InVideoCallActivity activity;

    @Override
    public final void onClick(View view) {
        switch (this.index) {
            case 0:
                InVideoCallActivity.LOG.log("Stop video call clicked", Log.INFO);
                // Both flags are passed as false. What they control is decided inside stopVideo.
                this.activity.stopVideo(false, false);
                break;
            case 1:
                InCallMenuBinding menuBinding = this.activity.getMenuBinding();
                int visibility;
                String text;
                // The menu is shown only when it is currently GONE, so an INVISIBLE menu counts as
                // shown and is hidden on click.
                if (menuBinding.menu.getVisibility() == View.GONE) {
                    text = "Clicked 'More' to show in-call menu";
                    visibility = View.VISIBLE;
                } else {
                    text = "Clicked 'More' to hide in-call menu";
                    visibility = View.GONE;
                }

                InVideoCallActivity.LOG.logUserAction(text);
                menuBinding.menu.setVisibility(visibility);
                // The scrim gets the same visibility as the menu, so the two always appear and
                // disappear together.
                this.activity.getOverlayBinding().scrim.setVisibility(visibility);
                break;
            default:
                this.activity.setToggled(!this.activity.toggled);
                this.activity.updateToggle(!this.activity.toggled);
                break;
        }
    }

    public InVideoCallClickListener(InVideoCallActivity inVideoCallActivity, int index) {
        super();
        this.index = index;
        this.activity = inVideoCallActivity;
    }
}
