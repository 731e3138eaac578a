package com.cysadex.global.frontend;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.cysadex.cp.unyc.R;

/** The launcher: the app's first screen. */
public class SplashScreenActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash_screen);
    }
}
