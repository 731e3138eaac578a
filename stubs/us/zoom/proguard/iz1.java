package us.zoom.proguard;

import android.content.DialogInterface;
import com.zipow.videobox.conference.jni.confinst.IDefaultConfContext;

/** Stand-in for the Zoom meeting SDK's us.zoom.proguard.iz1: its dialog button handlers close the dialog. */
public class iz1 {
    public static void b(IDefaultConfContext context, DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
