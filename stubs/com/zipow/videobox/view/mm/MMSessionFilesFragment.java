package com.zipow.videobox.view.mm;

import android.content.DialogInterface;

/** Stand-in for the Zoom meeting SDK's session files screen (MMSessionFilesFragment): its dialog button handlers close the dialog. */
public class MMSessionFilesFragment {
    /** The file list dialog of a chat session. */
    public static class b {
        public static void j(b target, DialogInterface dialog, int which) {
            dialog.dismiss();
        }
    }
}
