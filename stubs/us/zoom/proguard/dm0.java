package us.zoom.proguard;

import android.content.DialogInterface;

/** Stand-in for the Zoom meeting SDK's us.zoom.proguard.dm0: its dialog button handlers close the dialog. */
public class dm0 {
    public static void k(bo0 owner, DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
