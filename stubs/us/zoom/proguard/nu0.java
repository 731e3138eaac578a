package us.zoom.proguard;

import android.content.DialogInterface;

/** Stand-in for the Zoom meeting SDK's us.zoom.proguard.nu0: its dialog button handlers close the dialog. */
public class nu0 {
    public static void l(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
