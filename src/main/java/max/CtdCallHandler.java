package max;

import java.util.Collections;

public final class CtdCallHandler implements CtdCallback, KoinAware {
    public static final  Logger LOGGER = new  Logger(CtdCallHandler.class);
    public final CallManager mailbox;
    public final OrientationRepository analytics;

    public CtdCallHandler(CallManager mailbox, OrientationRepository analytics) {
        this.mailbox = mailbox;
        this.analytics = analytics;
    }

    @Override
    public final void onCancelled() {
        ((DialogManager) (((Object) this) instanceof ScopedKoinComponent ? ((ScopedKoinComponent) (Object) this).getScope() : KoinAware.Defaults.getKoin().scopeRegistry.rootScope)
                .get(ReflectionHelper.kotlinClassOf(DialogManager.class), null, null)).handleEvent("CTD cancelled");
        this.analytics.tracker.logEvent("User - CTD call", Collections.singletonMap("Result", "User cancelled"));
        CallManager callManager = this.mailbox;
        Logger logger = CallManager.LOGGER;
        Mailbox activeMailbox = callManager.activeMailbox;
        // Cancellation reaches the mailbox only when one is active. Otherwise it is just logged.
        if (activeMailbox != null) {
            activeMailbox.post(256L, true);
        } else {
            logger.log("Unable to find mailbox", 6);
        }
    }

    @Override
    public final void onEnded() {
        ((DialogManager) (((Object) this) instanceof ScopedKoinComponent ? ((ScopedKoinComponent) (Object) this).getScope() : KoinAware.Defaults.getKoin().scopeRegistry.rootScope)
                .get(ReflectionHelper.kotlinClassOf(DialogManager.class), null, null)).handleEvent("CTD ended");
        this.analytics.tracker.logEvent("User - CTD call", Collections.singletonMap("Result", "Failure - Call terminated by user"));
        CallManager.postToMailbox(this.mailbox, 4096L);
    }

    @Override
    public final QueryResult queryResult(String token, String method) {
        InputGuard guard = InputGuard.INSTANCE;
        guard.check(token);
        guard.check(method);
        QueryResult request = new QueryResult(null, null, null, 7, null);
        request.token = token;
        request.method = method;
        MailboxReply reply = this.mailbox.query(256L, request);
        return reply instanceof QueryResult ? (QueryResult) reply : null;
    }

    @Override
    public final KoinScope getKoin() {
        return KoinAware.Defaults.getKoin();
    }
}
