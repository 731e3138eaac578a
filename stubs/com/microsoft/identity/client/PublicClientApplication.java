// Stand-in for Microsoft MSAL (a sign-in service that can't be had here): just what the app calls.
// The client reads its configuration file (client_id, authority); with no sign-in service behind
// it, an interactive sign-in signs in a local account at that authority and issues it tokens, and
// sign-out forgets it. Callbacks run at once, on the caller's thread.
package com.microsoft.identity.client;

import android.content.Context;

import com.microsoft.identity.client.exception.MsalException;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.UUID;

public class PublicClientApplication {
    public static void createSingleAccountPublicClientApplication(Context context, File configFile,
            IPublicClientApplication.ISingleAccountApplicationCreatedListener listener) {
        JSONObject config;
        try {
            config = new JSONObject(new String(Files.readAllBytes(configFile.toPath()), StandardCharsets.UTF_8));
        } catch (Exception e) {
            listener.onError(new MsalException("invalid_parameter", "Unreadable configuration " + configFile + ": " + e.getMessage()));
            return;
        }
        String clientId = config.optString("client_id");
        if (clientId.isEmpty()) {
            listener.onError(new MsalException("invalid_parameter", "No client_id in " + configFile));
            return;
        }
        String authority = "https://login.microsoftonline.com/common";
        try {
            authority = config.getJSONArray("authorities").getJSONObject(0).optString("authority_url", authority);
        } catch (JSONException ignored) {
            // no authority configured: the common one
        }
        listener.onCreated(new SingleAccountClient(clientId, authority));
    }

    static final class SingleAccountClient implements ISingleAccountPublicClientApplication {
        final String clientId;
        final String authority;
        IAccount current;

        SingleAccountClient(String clientId, String authority) {
            this.clientId = clientId;
            this.authority = authority;
        }

        @Override
        public void signIn(SignInParameters parameters) {
            // Signs in a new random account at once, with no sign-in screen, and replaces any
            // account already signed in; MSAL shows its interactive sign-in from the activity
            // instead.
            if (parameters.activity == null || parameters.scopes == null || parameters.scopes.isEmpty()) {
                parameters.callback.onError(new MsalException("invalid_parameter", "Sign-in needs an activity and scopes"));
                return;
            }
            String id = UUID.randomUUID().toString();
            current = new Account(id, id + "@" + clientId, authority);
            parameters.callback.onSuccess(result(current));
        }

        @Override
        public void acquireTokenSilentAsync(AcquireTokenSilentParameters parameters) {
            if (current == null || parameters.account == null || !current.getId().equals(parameters.account.getId())) {
                parameters.callback.onError(new MsalException("no_current_account", "No signed-in account"));
                return;
            }
            // Each silent call issues a fresh random token and ignores the scopes and authority
            // passed, whereas MSAL returns a cached token for the scopes asked while it is still
            // valid.
            parameters.callback.onSuccess(result(current));
        }

        @Override
        public void signOut(SignOutCallback callback) {
            if (current == null) {
                callback.onError(new MsalException("no_current_account", "No signed-in account"));
                return;
            }
            current = null;
            callback.onSignOut();
        }

        private static IAuthenticationResult result(IAccount account) {
            String token = UUID.randomUUID().toString();
            return new IAuthenticationResult() {
                @Override
                public String getAccessToken() {
                    return token;
                }

                @Override
                public IAccount getAccount() {
                    return account;
                }
            };
        }
    }

    static final class Account implements IAccount {
        private final String id;
        private final String username;
        private final String authority;

        Account(String id, String username, String authority) {
            this.id = id;
            this.username = username;
            this.authority = authority;
        }

        @Override
        public String getId() {
            return id;
        }

        @Override
        public String getUsername() {
            return username;
        }

        @Override
        public String getAuthority() {
            return authority;
        }
    }
}
