package us.zoom.proguard;

import android.content.DialogInterface;

/** Stand-in for the Zoom meeting SDK's us.zoom.proguard.l72: its dialog button handlers close the dialog. */
public class l72 {
    public static void j(l72 owner, DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
