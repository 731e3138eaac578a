package max;

import android.content.DialogInterface;
import android.content.Intent;

import com.cysadex.settings.frontend.SettingsActivity;

/**
 * Dialog buttons that take the user from a screen to another; kind picks the case and target must
 * be of the type the case casts to. Only case 7 is in this part of the app.
 */
public final class ActivityClickListener implements DialogInterface.OnClickListener {
    public final Object target;
    public final int kind;

    public ActivityClickListener(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        switch (this.kind) {
            case 7:
                // "Go to settings" on the 'Set default orientation' dialog: the dialog is not
                // shown again, and the settings screen opens where the default is set.
                BaseOrientationActivity activity = (BaseOrientationActivity) this.target;
                BaseOrientationActivity.log.info("Clicked 'Go to settings' on 'Set default orientation' dialog");
                activity.getDialogManager().trackEventWithProperty("Set default orientation dialog option selected", "Selected option", "Go to settings");
                activity.getSettings().putBoolean("OrientationPopupSeenDialog", true);
                dialogInterface.dismiss();
                activity.startActivity(new Intent(activity, SettingsActivity.class));
                return;
            default:
                throw new IllegalArgumentException("No such case: " + this.kind);
        }
    }
}
