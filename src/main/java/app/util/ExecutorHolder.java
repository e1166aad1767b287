/*
 * Returns the NotificationHelper held in NotificationHelper.lazyInstance; the cast fails for any
 * other type.
 */
package app.util;

import app.billing.NotificationHelper;

public abstract class ExecutorHolder {
    public static NotificationHelper getInstance() {
        return (NotificationHelper) NotificationHelper.lazyInstance.getValue();
    }
}
