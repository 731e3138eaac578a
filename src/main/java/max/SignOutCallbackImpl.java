/*
 * Receives the result of an MSAL single-account sign-out. A failure is logged and reported as
 * false. A success clears the owner's account, may clear the shared static client, deletes the
 * owner's config file if present, and reports true. Either report is skipped when no callback was
 * given.
 */
package max;

import com.microsoft.identity.client.ISingleAccountPublicClientApplication;
import com.microsoft.identity.client.exception.MsalException;

import java.io.File;
import java.util.Objects;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class SignOutCallbackImpl implements ISingleAccountPublicClientApplication.SignOutCallback {
    @Override
    public final void onError(MsalException msalException) {
        AzureAuthProvider.log.error("Sign out failed", msalException);
        Function1<Boolean, Unit> callback1 = this.callback;
        if (callback1 != null) {
            callback1.invoke(Boolean.FALSE);
        }
    }

    @Override
    public final void onSignOut() {
        AzureAuthProvider.log.log("Sign out successful", 4);
        AzureAuthProvider azureAuthProvider = this.owner;
        // The account is cleared before the file is touched, so it is gone even if deletion fails.
        azureAuthProvider.account = null;
        // The shared static client is dropped only when initiatedOnLogin is false.
        if (!this.initiatedOnLogin) {
            AzureAuthProvider.accountClient = null;
        }
        Objects.requireNonNull(azureAuthProvider);
        File file = new File(azureAuthProvider.configFile.getPath());
        if (file.exists()) {
            file.delete();
        }
        Function1<Boolean, Unit> callback1 = this.callback;
        if (callback1 != null) {
            callback1.invoke(Boolean.TRUE);
        }
    }

    public final Function1<Boolean, Unit> callback;

    public final boolean initiatedOnLogin;

    public final AzureAuthProvider owner;

    public SignOutCallbackImpl(AzureAuthProvider azureAuthProvider, boolean initiatedOnLogin, Function1<? super Boolean, Unit> callback) {
        this.owner = azureAuthProvider;
        this.initiatedOnLogin = initiatedOnLogin;
        // The cast narrows the wildcard so that the callback can be invoked with a Boolean.
        this.callback = (Function1<Boolean, Unit>) callback;
    }
}
