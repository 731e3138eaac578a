// Stand-in for Microsoft MSAL (a sign-in service that can't be had here): just what the app calls.
package com.microsoft.identity.client;

public interface IAuthenticationResult {
    String getAccessToken();

    IAccount getAccount();
}
