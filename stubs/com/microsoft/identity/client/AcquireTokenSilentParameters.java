// Stand-in for Microsoft MSAL (a sign-in service that can't be had here): just what the app calls.
package com.microsoft.identity.client;

import java.util.List;

public class AcquireTokenSilentParameters {
    final List<String> scopes;
    final IAccount account;
    /**
     * The stub client never reads this authority, while MSAL requests the token from it.
     */
    final String authority;
    final SilentAuthenticationCallback callback;

    AcquireTokenSilentParameters(Builder builder) {
        this.scopes = builder.scopes;
        this.account = builder.account;
        this.authority = builder.authority;
        this.callback = builder.callback;
    }

    public static class Builder {
        List<String> scopes;
        IAccount account;
        String authority;
        SilentAuthenticationCallback callback;

        public Builder withScopes(List<String> scopes) {
            this.scopes = scopes;
            return this;
        }

        public Builder forAccount(IAccount account) {
            this.account = account;
            return this;
        }

        public Builder fromAuthority(String authority) {
            this.authority = authority;
            return this;
        }

        public Builder withCallback(SilentAuthenticationCallback callback) {
            this.callback = callback;
            return this;
        }

        public AcquireTokenSilentParameters build() {
            return new AcquireTokenSilentParameters(this);
        }
    }
}
