package us.zoom.proguard;

import android.content.DialogInterface;

/** Stand-in for the Zoom meeting SDK's us.zoom.proguard.mb: its dialog button handlers close the dialog. */
public class mb {
    public static void k(mb owner, DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    public static void n(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
