/*
 * Runs as a one-shot coroutine body: invoke builds a fresh instance through create, and
 * invokeSuspend does all the work without suspending. Because it builds and shows an AlertDialog,
 * it has to run on the main thread. Listeners are notified before the dialog appears, so their
 * reload handling runs first. The dialog's OK button hands control to BackupDialogListener with
 * the same repository.
 */
package app.billing;

import kotlin.ResultKt;

import android.app.AlertDialog;
import android.content.DialogInterface;
import com.dorbetor.minifigscan.MainActivity;
import com.dorbetor.minifigscan.R;
import java.util.ArrayList;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

/**
 * Calls onDataReloaded on every registered ReportCallback, then shows a backup prompt on the current
 * activity.
 */
public final class ShowDialogCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final GarberexRepository repository;

    public ShowDialogCoroutine(GarberexRepository garberexRepository, Continuation continuation) {
        super(2, continuation);
        this.repository = garberexRepository;
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Continuation create(Object obj, Continuation continuation) {
        return new ShowDialogCoroutine(this.repository, continuation);
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        return ((ShowDialogCoroutine) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Object invokeSuspend(Object obj) {
        ResultKt.throwOnFailure(obj);
        GarberexRepository garberexRepository = this.repository;
        ArrayList listeners = garberexRepository.listeners;
        int size = listeners.size();
        // Visits listeners by index up to the size read before the loop.
        int i = 0;
        while (i < size) {
            Object listener = listeners.get(i);
            i++;
            ((ReportCallback) listener).onDataReloaded();
        }
        MainActivity currentActivity = MainActivity.instance;
        // The dialog is built on MainActivity.instance.
        AlertDialog create = new AlertDialog.Builder(currentActivity).create();
        create.setTitle("Garberex Scan");
        create.setIcon(R.mipmap.ic_launcher_round);
        // A touch outside leaves the dialog open; it closes only through its buttons or the back
        // key.
        create.setCanceledOnTouchOutside(false);
        // The message joins two context strings with a newline: the backup question, then the
        // choice of destination.
        create.setMessage(garberexRepository.context.getString(R.string.backup_dialog_ask_user) + "\n" + garberexRepository.context.getString(R.string.backup_dialog_choose_backup_destination));
        // OK and Close take the positive and neutral slots.
        create.setButton(DialogInterface.BUTTON_POSITIVE, garberexRepository.context.getString(R.string.button_ok), new BackupDialogListener(0, garberexRepository));
        create.setButton(DialogInterface.BUTTON_NEUTRAL, garberexRepository.context.getString(R.string.button_close), new DismissListener());
        create.show();
        return Unit.INSTANCE;
    }
}
