/*
 * Coroutine body that logs a message, then opens the mailbox database through its helper for
 * reading and closes it at once, returning Unit. Nothing in it suspends, so one call to
 * invokeSuspend runs the whole body.
 */
package com.cysadex.database;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;
import max.MailboxDbHelper;

@DebugMetadata(c = "com.cysadex.database.AppDatabase$Companion$oneOffMigrateLegacyCosToRoom$1", f = "AppDatabase.kt", l = {}, m = "invokeSuspend")
public final class OpenMailboxDbMigration extends SuspendLambda implements Function2<Object, Object, Object> {
    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        // Builds a fresh instance bound to the given continuation and runs it with Unit as the
        // resume value; the scope argument is only cast, never used.
        return ((OpenMailboxDbMigration) (Object) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Object invokeSuspend(Object obj) {
        // Rethrows if the coroutine was resumed with a failure, so the database is not opened
        // after an upstream error.
        ResultKt.throwOnFailure(obj);
        AppDatabase.LOG.log("Open Mailbox database to trigger migration", 4);
        // Opening the legacy database runs its migration
        new MailboxDbHelper(AppDatabase.Companion.getContext()).getReadableDatabase().close();
        return Unit.INSTANCE;
    }

    public OpenMailboxDbMigration(Continuation<? super OpenMailboxDbMigration> continuation) {
        // Arity 2 matches the (scope, continuation) shape of the Function2 this lambda implements.
        super(2, (Continuation) continuation);
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Continuation<Unit> create(Object obj, Continuation<?> continuation) {
        // Returns a new instance on every call; the receiver argument is ignored.
        return (Continuation<Unit>) (Continuation) new OpenMailboxDbMigration((Continuation) continuation);
    }
}
