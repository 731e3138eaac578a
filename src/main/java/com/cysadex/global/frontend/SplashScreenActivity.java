package com.cysadex.global.frontend;

import android.os.Bundle;

import com.cysadex.login.frontend.PreLoginActivity;

import max.Logger;

/** The launcher: reads any login link it was opened with, then routes to the first screen. */
public class SplashScreenActivity extends PreLoginActivity {
    public static final Logger LOG = new Logger(SplashScreenActivity.class);

    public SplashScreenActivity() {
        super(1);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent().getData() != null) {
            parseDeepLink(getIntent().getData());
        }
        resolveNextScreen();
    }
}
