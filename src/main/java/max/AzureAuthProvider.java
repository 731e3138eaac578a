/*
 * Signs users in and out through the MSAL single-account client and fetches tokens silently,
 * reporting each outcome to a callback as a Result or a Boolean. The client lives in a static
 * field that all instances share. signIn, trySilentSignIn and signOut first call initialize when
 * that field is unset, and they go on only if initialize reports true. initialize writes
 * msal_config.json from an asset template keyed by the stored client id, then has
 * PublicClientApplication build the client from that file. An interactive sign in checks
 * connectivity, signs out any account already held, and requests one scope derived from the client
 * id.
 */
package max;

import android.app.Activity;
import android.content.Context;

import com.microsoft.identity.client.AcquireTokenSilentParameters;
import com.microsoft.identity.client.IAccount;
import com.microsoft.identity.client.ISingleAccountPublicClientApplication;
import com.microsoft.identity.client.PublicClientApplication;
import com.microsoft.identity.client.SignInParameters;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import kotlin.Unit;
import kotlin.io.CloseableKt;
import kotlin.io.FilesKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import kotlin.text.Charsets;
import kotlin.text.StringsKt;
import org.json.JSONObject;
import org.koin.core.Koin;
import org.koin.core.component.KoinComponent;
import org.koin.core.context.GlobalContext;

public final class AzureAuthProvider extends BaseAuthProvider implements KoinComponent {

    public static final Companion Companion;
    public static final Logger log;

    /**
     * Because this field is static, the client is shared by every instance of this provider;
     * isInitialized only tests it for null.
     */
    public static ISingleAccountPublicClientApplication accountClient;

    /**
     * The account held here decides whether a sign in must sign out first. Silent token requests
     * also pass it, with its authority; a null account gives a null authority.
     */
    public IAccount account;

    public final Context context;

    public final File configFile;

    public AzureAuthProvider(Context context, AppSettings settingsStore, AuthConfig authConfig, DispatcherProvider dispatcherProvider, Analytics analytics) {
        super(settingsStore, authConfig, dispatcherProvider, analytics);
        this.context = context;
        // The config is written when this file is absent or holds another client id than the
        // settings.
        this.configFile = new File(context.getFilesDir(), "msal_config.json");
    }

    @Override
    public Koin getKoin() {
        // Koin is resolved from the global context, so a Koin application must already be started
        // before this component resolves anything.
        return GlobalContext.INSTANCE.get();
    }

    public final boolean isInitialized() {
        return accountClient != null;
    }

    @Override
    public AuthVersion getAuthVersion() {
        return new AuthVersion("9.6.60");
    }

    @Override
    public void signIn(Activity activity, Function1<? super Result<AuthResult, ? extends Throwable>, Unit> callback) {
        // The login type and the openid flag are stored before any check, so they are recorded
        // even when the sign in then fails.
        this.settings.setLoginType(1);
        this.settings.putBoolean("is_last_login_with_openid_provider", true);
        if (isInitialized()) {
            signInWithChecks(activity, callback);
        } else {
            // Continues the sign in once the client has been created
            final class AfterInitSignIn extends Lambda implements Function1 {
                @Override
                public final Object invoke(Object initialized) {
                    if ((Boolean) initialized) {
                        AzureAuthProvider.this.signInWithChecks(activity, callback);
                    } else {
                        callback.invoke(new Result.Failure<>(AuthError.NotInitialized.INSTANCE));
                    }
                    return Unit.INSTANCE;
                }

                public AfterInitSignIn() {
                    super(1);
                }
            }
            // initialize may create the client asynchronously; a false result reaches the caller
            // as NotInitialized instead of a sign in.
            initialize(new AfterInitSignIn());
        }
    }

    @Override
    public void trySilentSignIn(Function1<? super Result<AuthResult, ? extends Throwable>, Unit> callback) {
        if (isInitialized()) {
            acquireTokenSilently(callback);
        } else {
            // Continues the silent sign in once the client has been created
            final class AfterInitSilentSignIn extends Lambda implements Function1 {
                @Override
                public final Object invoke(Object initialized) {
                    if ((Boolean) initialized) {
                        AzureAuthProvider.this.acquireTokenSilently(callback);
                    } else {
                        callback.invoke(new Result.Failure<>(AuthError.NotInitialized.INSTANCE));
                    }
                    return Unit.INSTANCE;
                }

                public AfterInitSilentSignIn() {
                    super(1);
                }
            }
            initialize(new AfterInitSilentSignIn());
        }
    }

    @Override
    public void signOut(Function1<? super Boolean, Unit> callback) {
        if (isInitialized()) {
            // false marks this sign out as not started from a sign in.
            signOutInternal(false, callback);
        } else {
            // Continues the sign out once the client has been created
            final class AfterInitSignOut extends Lambda implements Function1 {
                @Override
                public final Object invoke(Object initialized) {
                    if ((Boolean) initialized) {
                        AzureAuthProvider.this.signOutInternal(false, callback);
                    } else {
                        // The sign out callback is nullable, unlike the sign in callbacks, so it
                        // is checked before use.
                        if (callback != null) {
                            callback.invoke(Boolean.FALSE);
                        }
                    }
                    return Unit.INSTANCE;
                }

                public AfterInitSignOut() {
                    super(1);
                }
            }
            initialize(new AfterInitSignOut());
        }
    }

    @Override
    public boolean hasLoginHint() {
        // A login hint exists only for a stored client id that is neither null nor blank; an id of
        // only whitespace gives false.
        String clientId = this.settings.getClientId();
        return !(clientId == null || StringsKt.isBlank(clientId));
    }

    public final void startSignIn(Activity activity, Function1<? super Result<AuthResult, ? extends Throwable>, Unit> callback) {
        log.log("Do actual sign in", 4);
        ISingleAccountPublicClientApplication client = accountClient;
        // started stays null only when there is no client, and that case answers the callback with
        // NotInitialized right away. Otherwise SignInCallback holds the callback for the result of
        // the flow.
        Unit started;
        if (client != null) {
            SignInParameters.SignInParametersBuilder builder = SignInParameters.builder();
            builder.withActivity(activity);
            builder.withScopes(scopes());
            builder.withCallback(new SignInCallback(this, callback));
            client.signIn(builder.build());
            started = Unit.INSTANCE;
        } else {
            started = null;
        }
        if (started == null) {
            callback.invoke(new Result.Failure<>(AuthError.NotInitialized.INSTANCE));
        }
    }

    public final void signInWithChecks(Activity activity, Function1<? super Result<AuthResult, ? extends Throwable>, Unit> callback) {
        // Connectivity is checked first, so a device that is both offline and uninitialized
        // reports NoNetwork.
        if (this.connectivity.isOffline()) {
            log.log("Sign in failed, not network connection", 6);
            callback.invoke(new Result.Failure<>(AuthError.NoNetwork.INSTANCE));
        } else if (!isInitialized()) {
            log.log("Sign in failed, not initialized", 6);
            callback.invoke(new Result.Failure<>(AuthError.NotInitialized.INSTANCE));
        } else {
            log.log("Try to do sign in", 4);
            if (this.account != null) {
                // Signs the previous account out before signing in again
                final class AfterSignOutSignIn extends Lambda implements Function1 {
                    @Override
                    public final Object invoke(Object signedOut) {
                        if ((Boolean) signedOut) {
                            AzureAuthProvider.this.startSignIn(activity, callback);
                        } else {
                            callback.invoke(new Result.Failure<>(AuthError.SignOutFailed.INSTANCE));
                        }
                        return Unit.INSTANCE;
                    }

                    public AfterSignOutSignIn() {
                        super(1);
                    }
                }
                // initiatedOnLogin is true here. A failed sign out ends the attempt with
                // SignOutFailed instead of signing in over the old account.
                signOutInternal(true, new AfterSignOutSignIn());
            } else {
                startSignIn(activity, callback);
            }
        }
    }

    public final void acquireTokenSilently(Function1<? super Result<AuthResult, ? extends Throwable>, Unit> callback) {
        if (isInitialized()) {
            log.log("Acquire token silently async", 4);
            ISingleAccountPublicClientApplication client = accountClient;
            if (client != null) {
                AcquireTokenSilentParameters.Builder builder = new AcquireTokenSilentParameters.Builder();
                // The silent request uses the same scope list as the interactive sign in, for the
                // held account, and AcquireCallback delivers the result.
                builder.withScopes(scopes());
                builder.forAccount(this.account);
                IAccount iAccount = this.account;
                builder.fromAuthority(iAccount != null ? iAccount.getAuthority() : null);
                builder.withCallback(new AcquireCallback(callback));
                client.acquireTokenSilentAsync(builder.build());
            }
        } else {
            log.log("Acquire token silently async failed, not initialized", 6);
        }
    }

    public final void signOutInternal(boolean initiatedOnLogin, Function1<? super Boolean, Unit> callback) {
        if (isInitialized()) {
            log.log("Sign out; initiatedOnLogin=" + initiatedOnLogin, 4);
            ISingleAccountPublicClientApplication client = accountClient;
            if (client != null) {
                // SignOutCallbackImpl receives initiatedOnLogin along with the caller's callback
                // and answers that callback once MSAL completes.
                client.signOut(new SignOutCallbackImpl(this, initiatedOnLogin, callback));
            }
        } else {
            log.log("Sign out failed, not initialized; initiatedOnLogin=" + initiatedOnLogin, 6);
            if (callback != null) {
                callback.invoke(Boolean.FALSE);
            }
        }
    }

    public final List<String> scopes() {
        return Collections.singletonList("api://" + this.settings.getClientId() + "/CommPortal.Login");
    }

    /**
     * The callback gets true at once when a client already exists and false at once when no client
     * id is stored. Otherwise it gets whatever ClientCreatedListener passes after the MSAL client
     * is built.
     */
    public final void initialize(Function1<? super Boolean, Unit> callback) {
        try {
            if (!isInitialized()) {
                log.log("Initialize", 4);
                String clientId = this.settings.getClientId();
                Unit created = null;
                if (clientId != null) {
                    // The existing file is parsed and its client_id is compared with the stored
                    // id. A file that is not valid JSON makes JSONObject throw, and the outer
                    // catch passes that exception on.
                    if (!this.configFile.exists() || !clientId.equals(new JSONObject(FilesKt.readText(this.configFile, Charsets.UTF_8)).optString("client_id"))) {
                        // Builds the MSAL configuration file from the bundled template, again when
                        // the client id in settings is no longer the one the file was written for
                        InputStream stream = this.context.getAssets().open("msal_config_template.json");
                        InputStreamReader streamReader = new InputStreamReader(stream, Charsets.UTF_8);
                        Reader reader;
                        if ((Object) streamReader instanceof BufferedReader) {
                            reader = (BufferedReader) (Object) streamReader;
                        } else {
                            reader = new BufferedReader(streamReader, 8192);
                        }
                        String template;
                        try {
                            StringWriter stringWriter = new StringWriter();
                            char[] buffer = new char[8192];
                            // The asset is copied in chunks of 8192 characters until read returns
                            // -1 at the end of the stream.
                            for (int read = reader.read(buffer); read >= 0; read = reader.read(buffer)) {
                                stringWriter.write(buffer, 0, read);
                            }
                            template = stringWriter.toString();
                        } catch (Throwable e) {
                            try {
                                throw e;
                            } finally {
                                // closeFinally closes the reader on the failure path too, and
                                // attaches any close error to the original exception before it
                                // propagates.
                                CloseableKt.closeFinally(reader, e);
                            }
                        }
                        CloseableKt.closeFinally(reader, null);
                        // The template's format specifiers take the client id first and the
                        // redirect URI second; a template asking for more than two arguments
                        // throws MissingFormatArgumentException.
                        String config = String.format(template, Arrays.copyOf(new Object[]{clientId, "msauth://app.example/SIGNATURE_HASH_PLACEHOLDER"}, 2));
                        // Opening the file this way truncates any previous config before the new
                        // text is written.
                        FileOutputStream fileOutputStream = new FileOutputStream(this.configFile);
                        try {
                            OutputStreamWriter outputStreamWriter = new OutputStreamWriter(fileOutputStream, Charsets.UTF_8);
                            Writer writer;
                            if ((Object) outputStreamWriter instanceof BufferedWriter) {
                                writer = (BufferedWriter) (Object) outputStreamWriter;
                            } else {
                                writer = new BufferedWriter(outputStreamWriter, 8192);
                            }
                            try {
                                writer.write(config);
                            } catch (Throwable e) {
                                try {
                                    throw e;
                                } finally {
                                    CloseableKt.closeFinally(writer, e);
                                }
                            }
                            CloseableKt.closeFinally(writer, null);
                        } catch (Throwable e) {
                            try {
                                throw e;
                            } finally {
                                CloseableKt.closeFinally(fileOutputStream, e);
                            }
                        }
                        CloseableKt.closeFinally(fileOutputStream, null);
                        log.log("Created configuration file", 4);
                    }
                    // This runs whether or not the file was rewritten. The client is always built
                    // from the file on disk, and the caller's callback goes to the listener.
                    PublicClientApplication.createSingleAccountPublicClientApplication(this.context, this.configFile, new ClientCreatedListener(this, callback));
                    created = Unit.INSTANCE;
                }
                // created is null only when no client id is stored, so that case reports false.
                if (created == null) {
                    callback.invoke(Boolean.FALSE);
                }
            } else {
                log.log("Already initialized", 4);
                callback.invoke(Boolean.TRUE);
            }
        } catch (Throwable undeclared) {
            // Any failure, including I/O or JSON errors, reaches the caller as an exception and
            // the callback is not invoked.
            throw rethrow(undeclared);
        }
    }

    // Rethrows checked exceptions without declaring them
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    public static final class Companion {}

    static {
        Companion = new Companion();
        log = new Logger(AzureAuthProvider.class);
    }
}
