package com.google.firebase.dynamiclinks;

import android.content.Intent;
import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/**
 * Stand-in for Firebase Dynamic Links (com.google.firebase:firebase-dynamic-links, not on Maven Central):
 * resolves the link an intent opened the app with. A dynamic link carries its deep link in the "link"
 * parameter; any other link is its own deep link; an intent with no link gives no data. A "link"
 * parameter that is no absolute URL fails, as the service fails on a malformed link.
 */
public class FirebaseDynamicLinks {
    private static final FirebaseDynamicLinks INSTANCE = new FirebaseDynamicLinks();

    public static FirebaseDynamicLinks getInstance() {
        return INSTANCE;
    }

    public Task<PendingDynamicLinkData> getDynamicLink(Intent intent) {
        Uri data = intent == null ? null : intent.getData();
        if (data == null) {
            return Tasks.forResult(null);
        }
        String link = data.isHierarchical() ? data.getQueryParameter("link") : null;
        if (link == null) {
            return Tasks.forResult(new PendingDynamicLinkData(data));
        }
        Uri deepLink = Uri.parse(link);
        if (!deepLink.isAbsolute() || deepLink.getHost() == null) {
            return Tasks.forException(new IllegalArgumentException("Malformed dynamic link: " + link));
        }
        return Tasks.forResult(new PendingDynamicLinkData(deepLink));
    }
}
