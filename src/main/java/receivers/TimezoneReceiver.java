/*
 * Timezone broadcast receiver whose onReceive dispatches on kind. Kind 2 ignores target and works
 * through the shared NotificationHelper, while every other kind casts target to NewsManager.
 */
package receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.billing.NewsManager;
import app.billing.NotificationHelper;
import app.util.ExecutorHolder;

/**
 * Receiver for ACTION_TIMEZONE_CHANGED; kind selects the target. Kind 2 (MainActivity) re-syncs the
 * topic subscriptions, whose names carry the UTC offset. Kind 3 (NewsManager) re-evaluates the
 * headlines, whose begin and end dates may be in device time.
 */
public final class TimezoneReceiver extends BroadcastReceiver {
    public final int kind;
    public final Object target;

    public TimezoneReceiver(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        switch (kind) {
            case 2:
                NotificationHelper helper = ExecutorHolder.getInstance();
                // Uses the application context because the receiver's context is only meant for
                // the duration of onReceive. The last stored topic is passed back in.
                helper.refreshTopicSubscription(context.getApplicationContext(), helper.lastTopic, true);
                return;
            // Every kind other than 2 takes this branch, not only 3, so target must then be a
            // NewsManager or the cast throws.
            default:
                NewsManager manager = (NewsManager) target;
                // The flag is raised before the call, so refreshHeadlines runs with needsRefresh
                // already true.
                manager.needsRefresh = true;
                manager.refreshHeadlines(true);
        }
    }
}
