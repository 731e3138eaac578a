package com.zipow.videobox.fragment.tablet.settings;

import android.content.DialogInterface;
import kotlin.jvm.functions.Function0;

/** Stand-in for the Zoom meeting SDK's call forwarding settings screen (PhoneSettingCallForwardFragment): its dialog button runs the action given and closes the dialog. */
public class PhoneSettingCallForwardFragment {
    /** Runs the action of the button pressed, then closes the dialog. */
    public static void v(Function0<?> action, DialogInterface dialog, int which) {
        action.invoke();
        dialog.dismiss();
    }
}
