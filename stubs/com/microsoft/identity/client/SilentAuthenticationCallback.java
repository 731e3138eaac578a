// Stand-in for Microsoft MSAL (a sign-in service that can't be had here): just what the app calls.
package com.microsoft.identity.client;

import com.microsoft.identity.client.exception.MsalException;

public interface SilentAuthenticationCallback {
    void onSuccess(IAuthenticationResult result);

    void onError(MsalException exception);
}
