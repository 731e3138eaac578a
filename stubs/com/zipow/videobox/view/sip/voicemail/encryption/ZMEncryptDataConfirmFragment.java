package com.zipow.videobox.view.sip.voicemail.encryption;

import android.content.DialogInterface;

/** Stand-in for the Zoom meeting SDK's voicemail encryption confirmation (ZMEncryptDataConfirmFragment): its dialog button handlers close the dialog. */
public class ZMEncryptDataConfirmFragment {
    public static void m(ZMEncryptDataConfirmFragment fragment, DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
