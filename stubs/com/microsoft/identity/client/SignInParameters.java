// Stand-in for Microsoft MSAL (a sign-in service that can't be had here): just what the app calls.
package com.microsoft.identity.client;

import android.app.Activity;

import java.util.List;

public class SignInParameters {
    /**
     * The stub only checks that this activity is not null and never shows anything from it, unlike
     * MSAL, which starts sign-in from it.
     */
    final Activity activity;
    final List<String> scopes;
    final AuthenticationCallback callback;

    SignInParameters(SignInParametersBuilder builder) {
        this.activity = builder.activity;
        this.scopes = builder.scopes;
        this.callback = builder.callback;
    }

    public static SignInParametersBuilder builder() {
        return new SignInParametersBuilder();
    }

    public static class SignInParametersBuilder {
        Activity activity;
        List<String> scopes;
        AuthenticationCallback callback;

        public SignInParametersBuilder withActivity(Activity activity) {
            this.activity = activity;
            return this;
        }

        public SignInParametersBuilder withScopes(List<String> scopes) {
            this.scopes = scopes;
            return this;
        }

        public SignInParametersBuilder withCallback(AuthenticationCallback callback) {
            this.callback = callback;
            return this;
        }

        public SignInParameters build() {
            return new SignInParameters(this);
        }
    }
}
