/*
 * Posts a notification from a coroutine: invoke copies this lambda through create with the new
 * continuation, runs invokeSuspend on the copy and returns Unit, and invokeSuspend builds the
 * notification from the held builder and posts it.
 */
package app.billing;

import android.app.Notification;
import android.app.NotificationManager;

import androidx.core.app.NotificationCompat;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

/**
 * Suspend lambda that builds a notification and posts it with id 0.
 */
public final class NotificationPostContinuation extends SuspendLambda implements Function2<Object, Object, Object> {
    public final NotificationManager notificationManager;
    public final NotificationCompat.Builder notificationBuilder;

    public NotificationPostContinuation(NotificationManager notificationManager,
                                           NotificationCompat.Builder notificationBuilder, Continuation completion) {
        super(2, completion);
        this.notificationManager = notificationManager;
        this.notificationBuilder = notificationBuilder;
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        return new NotificationPostContinuation(notificationManager, notificationBuilder, completion);
    }

    @Override
    public final Object invoke(Object value, Object completion) {
        CoroutineScope scope = (CoroutineScope) value;
        // The scope is not kept; only the manager and the builder carry over to the copy.
        NotificationPostContinuation continuation = (NotificationPostContinuation) this.create(scope, (Continuation) completion);
        Unit unit = Unit.INSTANCE;
        continuation.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        // Rethrows if the coroutine was resumed with a failure; invoke passes Unit, so this check
        // passes.
        ResultKt.throwOnFailure(result);
        Notification notification = notificationBuilder.build();
        // With the fixed id 0 and no tag, each post replaces the notification this app last posted
        // under id 0.
        notificationManager.notify(0, notification);
        return Unit.INSTANCE;
    }
}
