package app.billing;

import app.navigation.ServiceFactory;
import app.services.ServiceType;
import app.support.ModuleBuilder;
import java.util.ArrayList;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Reflection;

/**
 * Lazy initializer selected by id; ReportManager.factory uses id 0. Every id of 4 or above builds
 * the same module.
 */
public final class ComponentFactory implements Function0 {
    public final int $id;

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        switch ($id) {
            case 0:
                return new ReportManager();
            case 1:
                return new NewsManager();
            case 2:
                NotificationHelper helper = new NotificationHelper();
                // The list is created fresh here, so each helper starts with no listeners.
                helper.listeners = new ArrayList<>();
                return helper;
            case 3:
                return new androidx.lifecycle.c0_2();
            default:
                ModuleBuilder builder = new ModuleBuilder(2);
                ServiceFactory factory = new ServiceFactory(11);
                builder.register(Reflection.getOrCreateKotlinClass(ServiceType.class), factory);
                return builder.build();
        }
    }

    public ComponentFactory(int i) {
        this.$id = i;
    }
}
