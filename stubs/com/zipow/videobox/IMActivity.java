package com.zipow.videobox;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

/** Stand-in for the Zoom SDK's chat screen: it keeps the last fragment result it was given. */
public class IMActivity extends FragmentActivity {
    public String lastResultKey;
    public Bundle lastResult;

    /** The screen's handler for its fragments' results. */
    public static void s(IMActivity activity, String requestKey, Bundle result) {
        activity.lastResultKey = requestKey;
        activity.lastResult = result;
    }
}
