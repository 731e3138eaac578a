package com.cysadex.database;

import max.Continuation;
import max.CoroutineScope;
import max.CoroutineUtils;
import max.DebugMetadata;
import max.Function2;
import max.MailboxDbHelper;
import max.SuspendLambda;
import max.Unit;

/**
 * Coroutine body that opens the legacy mailbox database once so that its helper runs the
 * migration. Nothing is read from it.
 */
@DebugMetadata(c = "com.cysadex.database.AppDatabase$Companion$oneOffMigrateLegacyCosToRoom$1", f = "AppDatabase.kt", l = {}, m = "invokeSuspend")
public final class OpenMailboxDbMigration extends SuspendLambda implements Function2 {
    @Override // max.Function2
    public final Object invoke(Object obj, Object obj2) {
        return ((OpenMailboxDbMigration) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override // max.SuspendLambda
    public final Object invokeSuspend(Object obj) {
        // Rethrows if the coroutine was resumed with a failure, so the database is never opened
        // after an earlier error.
        CoroutineUtils.throwOnFailure(obj);
        AppDatabase.LOG.log("Open Mailbox database to trigger migration", 4);
        // Opening the legacy database runs its migration
        new MailboxDbHelper(AppDatabase.Companion.getContext()).getReadableDatabase().close();
        return Unit.INSTANCE;
    }

    public OpenMailboxDbMigration(Continuation<? super OpenMailboxDbMigration> continuation) {
        // Arity 2 matches Function2: the coroutine scope and the continuation.
        super(2, (Continuation) continuation);
    }

    @Override // max.SuspendLambda
    public final Continuation<Unit> create(Object obj, Continuation<?> continuation) {
        return (Continuation<Unit>) (Continuation) new OpenMailboxDbMigration((Continuation) continuation);
    }
}
