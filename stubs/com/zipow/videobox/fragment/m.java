package com.zipow.videobox.fragment;

import android.content.DialogInterface;

/** Stand-in for the Zoom meeting SDK's meeting dialogs (com.zipow.videobox.fragment.m): its dialog button handlers close the dialog. */
public class m {
    public static void K(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    public static void J(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
