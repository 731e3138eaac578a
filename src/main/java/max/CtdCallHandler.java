/*
 * Receives call events and turns them into analytics events plus messages to the CallManager's
 * mailbox. Cancellation and end each log one event through an Analytics instance resolved from
 * Koin and one through the injected analytics, then notify the mailbox. queryResult sends a token
 * and method through callManager.query and hands back the reply.
 */
package max;

import android.util.Log;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;
import org.koin.core.Koin;
import org.koin.core.component.KoinComponent;
import org.koin.core.component.KoinScopeComponent;
import org.koin.core.context.GlobalContext;

public final class CtdCallHandler implements CtdCallback, KoinComponent {
    public static final  Logger LOGGER = new  Logger(CtdCallHandler.class);
    public final CallManager callManager;
    public final Analytics analytics;

    public CtdCallHandler(CallManager callManager, Analytics analytics) {
        this.callManager = callManager;
        this.analytics = analytics;
    }

    /**
     * This final class is not a KoinScopeComponent, so the Analytics lookup always goes to the
     * global root scope.
     */
    @Override
    public final void onCancelled() {
        ((Analytics) (((Object) this) instanceof KoinScopeComponent ? ((KoinScopeComponent) (Object) this).getScope() : GlobalContext.INSTANCE.get().getScopeRegistry().getRootScope())
                .get(Reflection.getOrCreateKotlinClass(Analytics.class), null, null)).logEvent("CTD cancelled");
        this.analytics.logEventWithProperty("User - CTD call", "Result", "User cancelled");
        // With no active mailbox the cancellation is only logged as an error and not delivered
        // later.
        Mailbox activeMailbox = this.callManager.activeMailbox;
        if (activeMailbox != null) {
            activeMailbox.post(Mailbox.CANCELLED, true);
        } else {
            CallManager.LOGGER.log("Unable to find mailbox", Log.ERROR);
        }
    }

    @Override
    public final void onEnded() {
        ((Analytics) (((Object) this) instanceof KoinScopeComponent ? ((KoinScopeComponent) (Object) this).getScope() : GlobalContext.INSTANCE.get().getScopeRegistry().getRootScope())
                .get(Reflection.getOrCreateKotlinClass(Analytics.class), null, null)).logEvent("CTD ended");
        this.analytics.logEventWithProperty("User - CTD call", "Result", "Failure - Call terminated by user");
        CallManager.postToMailbox(this.callManager, Mailbox.ENDED);
    }

    @Override
    public final QueryResult queryResult(String token, String method) {
        Intrinsics.checkNotNullParameter(token, "token");
        Intrinsics.checkNotNullParameter(method, "method");
        QueryResult request = new QueryResult();
        request.token = token;
        request.method = method;
        // Any reply that is not a QueryResult, including null, comes back as null.
        MailboxReply reply = this.callManager.query(256L, request);
        return reply instanceof QueryResult ? (QueryResult) reply : null;
    }

    @Override
    public final Koin getKoin() {
        return GlobalContext.INSTANCE.get();
    }
}
