/*
 * Runs one of many unrelated callbacks, chosen by an integer kind, with two untyped slots, target
 * and payload, holding that callback's arguments. The constructors decide which object goes into
 * which slot. run() casts both slots to the types that its case expects, so a kind paired with the
 * wrong objects fails with a ClassCastException. The cases cover several areas: delivering a
 * finished future to a FutureCallback, draining a serial task queue, calls to a measurement
 * service, billing results, RecyclerView move animations, sign-in completion and a messenger
 * connection. Only kind 0 has its own toString text.
 */
package app.tasks2;

import measurement.AppMetadata;
import measurement.AppPreferences;
import measurement.AppScope;
import measurement.JobCallback;
import measurement.Logger;
import measurement.MeasurementClient;
import measurement.MeasurementConnection;
import measurement.MeasurementService;
import measurement.MeasurementUtils;
import measurement.PostNotificationJob;
import measurement.ReferrerReporter;
import measurement.ScanType;
import measurement.ScreenInfo;

import tasks.PendingTask;

import billingclient.BillingResults;
import billingclient.ConnectionHandler;

import app.billing.BillingManager;

import android.app.Application;
import android.app.Service;
import android.app.job.JobParameters;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;
import android.util.Log;
import android.view.View;
import android.view.ViewPropertyAnimator;

import androidx.camera.core.impl.utils.futures.FutureCallback;
import androidx.camera.core.impl.utils.futures.Futures;

import com.google.android.gms.internal.measurement.B_2;
import com.google.android.gms.internal.measurement.L_2;
import com.google.android.gms.internal.measurement.y_2;
import com.google.android.gms.internal.measurement.z;
import com.google.android.gms.internal.play_billing.C_2;
import com.google.android.gms.internal.play_billing.Q;
import com.google.android.gms.internal.play_billing.n0_2;
import com.google.android.gms.measurement.internal.AppMeasurementDynamiteService;

import recycler.ViewHolder;

import j$.util.Objects;

import java.lang.ref.ReferenceQueue;
import java.util.ArrayList;
import java.util.Set;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.atomic.AtomicReference;

import common.InterfaceProxy;
import common.ResolveAccountResponse;

import coroutines.ExceptionHandlers;
import coroutines.Minifig;

public final class DispatchTask implements Runnable {
    public final int kind;
    public Object target;
    public final Object payload;

    public DispatchTask(Object target, int kind, Object payload) {
        this.kind = kind;
        this.target = target;
        this.payload = payload;
    }


    @Override
    public String toString() {
        switch (this.kind) {
            case 0:
                return DispatchTask.class.getSimpleName() + "," + ((FutureCallback) this.payload);
            default:
                return super.toString();
        }
    }

    public DispatchTask(Object payload, Object target, boolean unused, int kind) {
        this.kind = kind;
        this.payload = payload;
        this.target = target;
    }

    /**
     * Builds kind 3 with the client proxy as target and scope as payload. The source argument is
     * not stored.
     */
    public DispatchTask(AppScope scope, B_2 clientProxy, AppScope source) {
        kind = 3;
        this.target = clientProxy;
        this.payload = scope;
    }

    /**
     * Builds kind 5. The client must not be null, but screen may be null, because run() then sends
     * an empty screen.
     */
    public DispatchTask(MeasurementClient client, ScreenInfo screen) {
        this.kind = 5;
        this.target = screen;
        Objects.requireNonNull(client);
        this.payload = client;
    }

    public DispatchTask(AppMeasurementDynamiteService service, L_2 clientProxy) {
        this.kind = 7;
        this.target = clientProxy;
        Objects.requireNonNull(service);
        this.payload = service;
    }


    @Override // java.lang.Runnable
    public final void run() {
        common.AccountAccessor accessor = null;
        // The kind selects the action; target and payload hold its arguments.
        switch (this.kind) {
            // Futures.getDone expects the target future to be finished already. An
            // ExecutionException is unwrapped to its cause when it has one. Any RuntimeException
            // or Error, such as a cancellation, is sent to onFailure as it is.
            case 0:
                FutureCallback callback = (FutureCallback) this.payload;
                Object result;
                try {
                    result = Futures.getDone((async.ObservableFuture) this.target);
                } catch (ExecutionException e) {
                    Throwable cause = e.getCause();
                    if (cause == null) {
                        callback.onFailure(e);
                        return;
                    } else {
                        callback.onFailure(cause);
                        return;
                    }
                } catch (RuntimeException | Error e) {
                    callback.onFailure(e);
                    return;
                }
                // Reached only when reading the result threw nothing, so each run gives the
                // callback exactly one call.
                callback.onSuccess(result);
                return;
            case 1:
                ((coroutines.Dispatcher) this.target).handle((events.Event) this.payload);
                return;
            case 2:
                // Runs at most 16 queued tasks in a row, then hands the rest back to the scheduler.
                int runs = 0;
                while (true) {
                    try {
                        ((Runnable) this.target).run();
                    } catch (Throwable e) {
                        // A task that throws is reported to the exception handler, and the queue
                        // keeps draining.
                        ExceptionHandlers.handleException(contexts.EmptyContext.INSTANCE, e);
                    }
                    Runnable next = ((dispatch.SerialQueue) this.payload).nextTask();
                    if (next != null) {
                        this.target = next;
                        runs++;
                        // Traced: T1 runs and fetching T2 makes runs 1, and so on. Fetching T17
                        // makes runs 16, with T17 stored in target but not yet run. This same
                        // runnable is then resubmitted, so it later resumes at T17.
                        if (runs >= 16) {
                            scheduling.Scheduler scheduler = ((dispatch.SerialQueue) this.payload).scheduler;
                            scheduler.submit(((dispatch.SerialQueue) this.payload), this);
                            return;
                        }
                    } else {
                        // The queue is empty, so the drain ends without resubmitting.
                        return;
                    }
                }
            case 3:
                // Asks the install referrer binder for a bundle, sending the package name with
                // transaction code 1. A null reply or an exception is only logged. Either way the
                // case ends by throwing IllegalStateException.
                ScanType analytics = ((ReferrerReporter) ((AppScope) this.payload).reporter).owner;
                AppPreferences appPreferences = analytics.preferences;
                ScanType.ensureInitialized(appPreferences);
                appPreferences.checkThread();
                Bundle bundle = new Bundle();
                bundle.putString("package_name", (String) ((AppScope) this.payload).packageName);
                try {
                    Parcel request = ((z) ((B_2) this.target)).obtainData();
                    y_2.b(request, bundle);
                    Parcel parcel = ((z) ((B_2) this.target)).transact(request, 1);
                    Bundle bundle2 = (Bundle) y_2.a(parcel, Bundle.CREATOR);
                    // The reply parcel is recycled only after the bundle has been read out of it.
                    parcel.recycle();
                    if (bundle2 == null) {
                        Logger logger = analytics.logger;
                        ScanType.ensureInitialized(logger);
                        logger.error.log("Install Referrer Service returned a null response");
                    }
                } catch (Exception exception) {
                    Logger logger = analytics.logger;
                    ScanType.ensureInitialized(logger);
                    logger.error.log("Exception occurred while retrieving the Install Referrer", exception.getMessage());
                }
                AppPreferences appPreferences2 = analytics.preferences;
                ScanType.ensureInitialized(appPreferences2);
                appPreferences2.checkThread();
                throw new IllegalStateException("Unexpected call on client side");
            case 4:
                // Without a connected service this case only logs and returns, with no
                // onServiceUsed call. A RemoteException is logged, and onServiceUsed is still
                // called.
                MeasurementService resetService = ((MeasurementClient) this.payload).service;
                ScanType serviceConnection = (ScanType) ((MeasurementClient) this.payload).owner;
                if (resetService == null) {
                    Logger logger = serviceConnection.logger;
                    ScanType.ensureInitialized(logger);
                    logger.error.log("Failed to reset data on the service: not connected to service");
                    return;
                }
                try {
                    resetService.resetData((AppMetadata) this.target);
                } catch (RemoteException e) {
                    Logger logger = serviceConnection.logger;
                    ScanType.ensureInitialized(logger);
                    logger.error.log("Failed to reset data on the service: remote exception", e);
                }
                ((MeasurementClient) this.payload).onServiceUsed();
                return;
            case 5:
                // A null screen is sent as id 0 with null name and class. onServiceUsed runs only
                // after a successful call.
                MeasurementService screenService = ((MeasurementClient) this.payload).service;
                ScanType service = (ScanType) ((MeasurementClient) this.payload).owner;
                if (screenService == null) {
                    Logger logger = service.logger;
                    ScanType.ensureInitialized(logger);
                    logger.error.log("Failed to send current screen to service");
                    return;
                }
                try {
                    ScreenInfo screen = (ScreenInfo) this.target;
                    if (screen == null) {
                        screenService.setCurrentScreen(0L, null, null, service.context.getPackageName());
                    } else {
                        screenService.setCurrentScreen(screen.id, screen.name, screen.className, service.context.getPackageName());
                    }
                    ((MeasurementClient) this.payload).onServiceUsed();
                    return;
                } catch (RemoteException e) {
                    Logger logger = ((ScanType) ((MeasurementClient) this.payload).owner).logger;
                    ScanType.ensureInitialized(logger);
                    logger.error.log("Failed to send current screen to the service", e);
                    return;
                }
            case 6:
                // Holds the connection's lock, so clearing connecting and installing the service
                // happen as one step. A client that is already connected keeps its current
                // service.
                synchronized (((MeasurementConnection) this.payload)) {
                    ((MeasurementConnection) this.payload).connecting = false;
                    if (!((MeasurementConnection) this.payload).client.isConnected()) {
                        Logger logger = ((ScanType) ((MeasurementConnection) this.payload).client.owner).logger;
                        ScanType.ensureInitialized(logger);
                        logger.verbose.log("Connected to service");
                        ((MeasurementClient) ((MeasurementConnection) this.payload).client).assertOnThread();
                        ((MeasurementClient) ((MeasurementConnection) this.payload).client).service = (MeasurementService) this.target;
                        ((MeasurementClient) ((MeasurementConnection) this.payload).client).onServiceUsed();
                        ((MeasurementClient) ((MeasurementConnection) this.payload).client).runPendingTasks();
                    }
                }
                return;
            case 7:
                MeasurementUtils utils = ((AppMeasurementDynamiteService) this.payload).d.utils;
                ScanType.ensureCreated(utils);
                // A null flag counts as disabled. Only a non-null true sends true.
                int enabled = ((AppMeasurementDynamiteService) this.payload).d.dataCollectionEnabled == null || !((AppMeasurementDynamiteService) this.payload).d.dataCollectionEnabled.booleanValue() ? 0 : 1;
                utils.sendBoolean((L_2) this.target, enabled != 0);
                return;
            case 8:
                ((JobCallback) (Service) ((jobs.ServiceHolder) this.target).service).onJobDone((JobParameters) this.payload);
                return;
            case 9:
                // Clears enqueued references until no tracked reference is left.
                ReferenceQueue<Object> referenceQueue = (ReferenceQueue<Object>) this.target;
                while (!((Set) this.payload).isEmpty()) {
                    try {
                        refs.TrackedReference reference = (refs.TrackedReference) referenceQueue.remove();
                        if (reference.references.remove(reference)) {
                            reference.clear();
                        }
                    } catch (InterruptedException e) {
                    }
                }
                return;
            case 10:
                // Fails if another thread is already recorded as running. Otherwise it records the
                // current thread.
                common.Checks.checkState(((Thread) ((AtomicReference) ((PostNotificationJob) this.target).runningThread).getAndSet(Thread.currentThread())) == null);
                try {
                    ((Runnable) this.payload).run();
                } catch (Throwable error) {
                    try {
                        ((AtomicReference) ((PostNotificationJob) this.target).runningThread).set(null);
                        ((PostNotificationJob) this.target).scheduleNext();
                    } catch (Throwable cleanupError) {
                        error.addSuppressed(cleanupError);
                    }
                    throw error;
                }
                ((AtomicReference) ((PostNotificationJob) this.target).runningThread).set(null);
                ((PostNotificationJob) this.target).scheduleNext();
                return;
            case 11:
                notifyListener();
                return;
            case 12:
                PendingTask then;
                try {
                    // Applies the continuation to the finished task's result. A TaskFailure whose
                    // cause is an Exception reports that cause, and otherwise reports the
                    // TaskFailure itself. A cancellation marks the task canceled rather than
                    // failed.
                    then = ((tasks.Continuation) ((tasks.TaskListener) this.payload).target).then(((PendingTask) this.target).getResult());
                } catch (tasks.TaskFailure e) {
                    if (e.getCause() instanceof Exception) {
                        ((tasks.TaskListener) this.payload).setFailure((Exception) e.getCause());
                        return;
                    } else {
                        ((tasks.TaskListener) this.payload).setFailure(e);
                        return;
                    }
                } catch (CancellationException e) {
                    ((tasks.TaskListener) this.payload).setCanceled();
                    return;
                } catch (Exception e) {
                    ((tasks.TaskListener) this.payload).setFailure(e);
                    return;
                }
                // A continuation must return a task, so null becomes a NullPointerException
                // failure.
                if (then == null) {
                    ((tasks.TaskListener) this.payload).setFailure(new NullPointerException("Continuation returned null"));
                    return;
                }
                // The payload is added as success and failure listener, and again wrapped in a new
                // TaskListener, all on the direct executor. flushListeners is called only after
                // all three are added.
                then.addSuccessListener(tasks.TaskExecutors.direct, (tasks.TaskListener) this.payload);
                then.addFailureListener(tasks.TaskExecutors.direct, (tasks.TaskListener) this.payload);
                then.listeners.add(new tasks.TaskListener(tasks.TaskExecutors.direct, (tasks.TaskCallback) this.payload));
                then.flushListeners();
                return;
            case 13:
                billingclient.BillingConnection billing = (billingclient.BillingConnection) this.target;
                // Logs the unavailable result with codes 24 and 9. It then reports that result to
                // the BillingManager, with Q.u as the item list.
                billingclient.BillingResult unavailableResult = BillingResults.unavailable;
                billing.logResult(24, 9, unavailableResult);
                com.google.android.gms.internal.play_billing.z unusedValue = C_2.r;
                Q items = Q.u;
                ((BillingManager) this.payload).onBillingResult(unavailableResult, items);
                return;
            case 14:
                // With no listener set, the result is only logged and the purchases update is
                // dropped.
                if (((BillingManager) ((billingclient.BillingConnection) this.target).broadcastManager.listener) != null) {
                    ((BillingManager) ((billingclient.BillingConnection) this.target).broadcastManager.listener).onPurchasesUpdated((billingclient.BillingResult) this.payload, null);
                    return;
                } else {
                    n0_2.f("BillingClient", "No valid listener is set in BroadcastManager");
                    return;
                }
            case 15:
                for (int index = 0; index < ((ArrayList) this.target).size(); index++) {
                    recycler.MoveInfo moveInfo = (recycler.MoveInfo) ((ArrayList) this.target).get(index);

                    ViewHolder holder = moveInfo.holder;
                    View view = holder.itemView;
                    // Worked example: fromX 10 and toX 40 give deltaX 30, so translationX animates
                    // back to 0. A deltaY of 0 starts no Y animation.
                    int deltaX = moveInfo.toX - moveInfo.fromX;
                    int deltaY = moveInfo.toY - moveInfo.fromY;
                    if (deltaX != 0) {
                        view.animate().translationX(0.0f);
                    }
                    if (deltaY != 0) {
                        view.animate().translationY(0.0f);
                    }
                    ViewPropertyAnimator viewAnimator = view.animate();
                    ((recycler.ItemAnimator) this.payload).moveAnimations.add(holder);
                    viewAnimator.setDuration(((recycler.ItemAnimator) this.payload).moveDuration).setListener(new recycler.MoveListener((recycler.ItemAnimator) this.payload, holder, deltaX, view, deltaY, viewAnimator)).start();
                }
                ((ArrayList) this.target).clear();
                ((recycler.ItemAnimator) this.payload).movesList.remove(((ArrayList) this.target));
                return;
            case 16:
                onServiceConnected();
                return;
            case 17:
                Application application = (Application) this.target;
                application.unregisterActivityLifecycleCallbacks((lifecycle.ActivityCallbacks) this.payload);
                return;
            case 18:
                // Error code 0 means sign-in succeeded. Any other code is passed on to
                // onConnectionFailed.
                if (((signin.SignInResponse) this.target).connectionResult.errorCode == 0) {
                    ResolveAccountResponse resolveResponse = ((signin.SignInResponse) this.target).resolveResponse;
                    common.Checks.checkNotNull(resolveResponse);
                    status.ConnectionResult resolveResult = resolveResponse.connectionResult;
                    if (resolveResult.errorCode != 0) {
                        // A failed account resolve after a successful sign-in is reported and
                        // disconnected, and the case returns early, so disconnect runs only once.
                        Log.wtf("SignInCoordinator", "Sign-in succeeded with resolve account failure: ".concat(String.valueOf(resolveResult)), new Exception());
                        ((api.SignInCoordinator) this.payload).handler.onConnectionFailed(resolveResult);
                        ((api.SignInCoordinator) this.payload).signInClient.disconnect();
                        return;
                    }
                    ConnectionHandler handler = ((api.SignInCoordinator) this.payload).handler;
                    IBinder iBinder = resolveResponse.accountAccessor;
                    if (iBinder != null) {
                        int unusedCode = common.AccessorStub.code;
                        // Uses the binder's local interface when it is an AccountAccessor.
                        // Otherwise it wraps the binder in a proxy for that descriptor.
                        IInterface localInterface = iBinder.queryLocalInterface("com.google.android.gms.common.internal.IAccountAccessor");
                        if (localInterface instanceof common.AccountAccessor) {
                            accessor = (common.AccountAccessor) localInterface;
                        } else {
                            accessor = new InterfaceProxy(iBinder, "com.google.android.gms.common.internal.IAccountAccessor", 4);
                        }
                    }
                    // A missing accessor or missing scopes fails the connection with code 4.
                    // Otherwise both are stored, and connect is called only if the handler is
                    // already connected.
                    if (accessor == null || ((api.SignInCoordinator) this.payload).scopes == null) {
                        Log.wtf("GoogleApiManager", "Received null response from onSignInSuccess", new Exception());
                        handler.onConnectionFailed(new status.ConnectionResult(4));
                    } else {
                        handler.accessor = accessor;
                        handler.scopes = ((api.SignInCoordinator) this.payload).scopes;
                        if (handler.connected) {
                            ((client.ApiClient) handler.client).connect(accessor, ((api.SignInCoordinator) this.payload).scopes);
                        }
                    }
                } else {
                    ((api.SignInCoordinator) this.payload).handler.onConnectionFailed(((signin.SignInResponse) this.target).connectionResult);
                }
                ((api.SignInCoordinator) this.payload).signInClient.disconnect();
                return;
            default:
                ((coroutines.Dispatcher) this.payload).handle((Minifig) this.target);
                return;
        }
    }

    private final void notifyListener() {
        // onComplete is called while holding the listener's target object as a lock.
        synchronized (((tasks.TaskListener) this.payload).target) {
            ((tasks.CompleteCallback) ((tasks.TaskListener) this.payload).callback).onComplete((PendingTask) this.target);
        }
    }

    private final void onServiceConnected() {
        messaging.MessengerConnection connection = (messaging.MessengerConnection) this.target;
        IBinder service = (IBinder) this.payload;
        // Under the connection's lock, a null binder or a RemoteException while wrapping it fails
        // the connection. Otherwise the messenger is stored, state is set to 2, and a
        // ConnectionTask of kind 0 is handed to the owner's executor.
        synchronized (connection) {
            if (service == null) {
                connection.fail("Null service connection");
                return;
            }
            try {
                connection.messenger = new ipc.MessengerWrapper(service);
            } catch (RemoteException e) {
                connection.fail(e.getMessage());
                return;
            }
            connection.state = 2;
            ((ScheduledExecutorService) connection.owner.executor).execute(new messaging.ConnectionTask(connection, 0));
        }
    }
}
