/*
 * Updates a ReportManager's report lists along one of two paths chosen by flag. When flag is true,
 * sent reports join reportedCodes, both queues are cleared and the codes are saved to preferences.
 * When flag is false, queued and sent reports move to the pending lists, any earlier retry is
 * cancelled, and a new ReportTask is posted ten seconds later if codes are still pending.
 */
package app.tasks;

import app.billing.ApiHelper;
import app.billing.AppPreferences;
import app.billing.ReportManager;
import app.billing.ReportTask;

import com.dorbetor.minifigscan.helpers.Persistance.DefaultsKey;

import java.util.ArrayList;
import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;


// Runs one of several actions on its target that depend on a boolean flag, chosen by kind.
public final class DispatchTask implements Runnable
{
    /**
     * Only kind 2 has a branch; for any other kind, run does nothing.
     */
    public final int kind;

    public final Object target;

    public final boolean flag;

    @Override
    public final void run()
    {
        switch ( kind )
        {
            case 2:
                ReportManager manager = (ReportManager) target;
                if ( flag )
                {
                    manager.reportedCodes.addAll( manager.sentReports );
                    manager.pendingReports.clear();
                    manager.sentReports.clear();
                    AppPreferences persistence =
                            ApiHelper.requirePersistence();
                    List codes = manager.reportedCodes;
                    Intrinsics.checkNotNullParameter( codes, "codes" );
                    // The copy is what gets saved, so later changes to reportedCodes do not touch
                    // the list being persisted.
                    ArrayList globalCodes = new ArrayList( codes );
                    DefaultsKey globalCodesKey = DefaultsKey.SUCCESSFULLY_REPORTED_CODES;
                    // Only the most recent 200 codes are persisted.
                    if ( codes.size() > 200 )
                    {
                        // With 250 codes, takeLast keeps entries 51 to 250 for saving, while
                        // reportedCodes in memory keeps all 250.
                        persistence.putStringList(
                                new ArrayList(
                                        CollectionsKt.takeLast( globalCodes, 200 ) ),
                                globalCodesKey );
                        return;
                    }
                    persistence.putStringList( globalCodes, globalCodesKey );
                    return;
                }
                manager.pendingCodes.addAll( manager.pendingReports );
                manager.pendingNames.addAll( manager.sentReports );
                manager.pendingReports.clear();
                manager.sentReports.clear();
                // Cancelling the earlier retry first means this path never leaves two retries
                // posted on the handler.
                if ( manager.retryTask != null )
                {
                    manager.handler.removeCallbacks( manager.retryTask );
                    manager.retryTask = null;
                }
                // With nothing pending, no retry is posted and retryTask stays null.
                if ( !manager.pendingCodes.isEmpty() )
                {
                    ReportTask retryTask = new ReportTask( manager, 0 );
                    manager.handler.postDelayed( retryTask, 10000 );
                    manager.retryTask = retryTask;
                    return;
                }
                return;
        }
    }

    public DispatchTask( boolean flag, ReportManager reportManager )
    {
        this.kind = 2;
        this.flag = flag;
        this.target = reportManager;
    }

    public DispatchTask( Object target, boolean flag, int kind )
    {
        this.kind = kind;
        this.target = target;
        this.flag = flag;
    }
}
