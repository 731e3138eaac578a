package com.cysadex.global.frontend;

import android.os.Bundle;

import com.cysadex.login.frontend.PreLoginActivity;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;

import max.Logger;
import max.MultiCallbackAdapter;
import max.ViewEventAdapter;

/**
 * The launcher: reads any login link it was opened with (a magic link, resolved by Firebase Dynamic Links),
 * then routes to the first screen; a link that fails to resolve is skipped.
 */
public class SplashScreenActivity extends PreLoginActivity {
    public static final Logger LOG = new Logger(SplashScreenActivity.class);

    public SplashScreenActivity() {
        super(1);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FirebaseDynamicLinks.getInstance().getDynamicLink(getIntent())
                .addOnSuccessListener(new MultiCallbackAdapter(this, 9))
                .addOnFailureListener(new ViewEventAdapter(this, 8));
    }
}
