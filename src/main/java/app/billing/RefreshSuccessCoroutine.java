package app.billing;

import A2.W6;

import com.dorbetor.minifigscan.helpers.Persistance$DefaultsKey;

import java.util.ArrayList;

/**
 * Ends a successful refresh. It clears the refreshing flag, stores the success timestamp, then
 * calls onUpdate on every listener.
 */
public final class RefreshSuccessCoroutine extends i5.h_2 implements p5.p_2 {
    public final GarberexRepository repository;

    public RefreshSuccessCoroutine(GarberexRepository repository, g5.d_2 continuation) {
        super(2, continuation);
        this.repository = repository;
    }

    @Override
    public final g5.d_2 a(g5.d_2 continuation, Object obj) {
        return new RefreshSuccessCoroutine(this.repository, continuation);
    }

    @Override
    public final Object h(Object obj, Object obj2) {
        return ((RefreshSuccessCoroutine) a((g5.d_2) obj2,
                (z5.v_2) obj)).m(d5.m_2.a);
    }

    @Override
    public final Object m(Object obj) {
        h5.a_2 state = h5.a_2.COROUTINE_SUSPENDED;
        W6.b(obj);
        GarberexRepository repo = repository;
        int index = 0;
        // Cleared before the listeners run, so any listener checking refreshing sees the refresh
        // as finished.
        repo.refreshing = false;
        ApiHelper companion = ApiHelperHolder.helper;
        Persistance$DefaultsKey timestampKey = Persistance$DefaultsKey.LAST_DATE_DATA_REFRESHED_SUCCESS;
        ApiHelper.requirePersistence().recordTimestamp(timestampKey);

        // Every listener must be a ReportCallback, or the cast throws ClassCastException.
        ArrayList list = repo.listeners;
        int size = list.size();
        while (index < size) {
            Object item = list.get(index);
            index++;
            ((ReportCallback) item).onUpdate();
        }
        return d5.m_2.a;
    }
}
