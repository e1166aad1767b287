package app.util;

import app.billing.NewsManager;

public abstract class SchedulerHolder {
    /**
     * Returns whatever DEFAULT_INSTANCE holds. The cast fails unless it is a NewsManager.
     */
    public static NewsManager getInstance() {
        return (NewsManager) NewsManager.DEFAULT_INSTANCE.getValue();
    }
}
