package app.billing;

import java.util.ArrayList;
import kotlin.jvm.functions.Function0;

/**
 * Lazy initializer selected by id; ReportManager.factory uses id 0 and NewsManager id 1. Every
 * other id builds a NotificationHelper.
 */
public final class ComponentFactory implements Function0 {
    public final int id;

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        switch (id) {
            case 0:
                return new ReportManager();
            case 1:
                return new NewsManager();
            default:
                NotificationHelper helper = new NotificationHelper();
                // The list is created fresh here, so each helper starts with no listeners.
                helper.listeners = new ArrayList<>();
                return helper;
        }
    }

    public ComponentFactory(int id) {
        this.id = id;
    }
}
