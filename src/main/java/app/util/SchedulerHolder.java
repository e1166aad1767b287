package app.util;

import app.billing.NewsManager;

public abstract class SchedulerHolder {
    /**
     * Returns whatever lazyInstance holds. The cast fails unless it is a NewsManager.
     */
    public static NewsManager getInstance() {
        return (NewsManager) NewsManager.lazyInstance.getValue();
    }
}
