package app.billing;

import app.util.ResultChecks;

import android.app.Notification;
import android.app.NotificationManager;

/**
 * Suspend lambda that builds a notification and posts it with id 0.
 */
public final class NotificationPostContinuation extends i5.h_2 implements p5.p_2 {
    public final NotificationManager notificationManager;
    /**
     * Built only when the body runs, so changes made to the builder before then appear in the
     * notification.
     */
    public final j0.n_2 notificationBuilder;

    public NotificationPostContinuation(NotificationManager notificationManager,
                                           j0.n_2 notificationBuilder, g5.d_2 completion) {
        super(2, completion);
        this.notificationManager = notificationManager;
        this.notificationBuilder = notificationBuilder;
    }

    @Override
    public final g5.d_2 a(g5.d_2 completion, Object value) {
        return new NotificationPostContinuation(notificationManager, notificationBuilder, completion);
    }

    /**
     * Runs the body at once on a fresh copy and returns the unit value.
     */
    @Override
    public final Object h(Object value, Object completion) {
        z5.v_2 scope = (z5.v_2) value;
        NotificationPostContinuation continuation = (NotificationPostContinuation) this.a((g5.d_2) completion, scope);
        d5.m_2 unit = 	
                d5.m_2.a;
        continuation.m(unit);
        return unit;
    }

    @Override
    public final Object m(Object result) {
        h5.a_2 suspended = h5.a_2.COROUTINE_SUSPENDED;
        ResultChecks.throwOnFailure(result);
        Notification notification = notificationBuilder.a();
        // Fixed id 0 with no tag, so each post replaces the previous notification posted this way
        // instead of adding another.
        notificationManager.notify(0, notification);
        return 	
                d5.m_2.a;
    }
}
