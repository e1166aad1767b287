/*
 * Turns the status query and the source and trigger registrations into job objects. Each job
 * receives this client plus the call's arguments. The job is passed through x_2.b together with
 * x_2.a(F_2.a), and the outcome is wrapped by z6.a into the returned b_2. The service given to the
 * constructor is the client's only state, and each job is handed the client instance that holds
 * it.
 */
package app.input;

import A2.z6;

import android.net.Uri;
import android.view.InputEvent;

import d1.a_2;
import d1.e_2;
import d1.f;
import d1.g_2;
import d1.h_2;

import kotlin.jvm.internal.Intrinsics;

import y3.b_2;

import z5.F_2;
import z5.x_2;

public final class MeasurementClient {
    public final e_2 service;

    public MeasurementClient(e_2 service) {
        this.service = service;
    }

    public b_2 getMeasurementApiStatus() {
        return z6.a(x_2.b(x_2.a(F_2.a), new SourceCollectJob(this, null)));
    }

    /**
     * Only attributionSource is passed to checkNotNullParameter; inputEvent reaches the job as given.
     */
    public b_2 registerSource(Uri attributionSource, InputEvent inputEvent) {
        Intrinsics.checkNotNullParameter(attributionSource, "attributionSource");
        return z6.a(x_2.b(x_2.a(F_2.a), new HandleInputEventJob(this, attributionSource, inputEvent, null)));
    }

    public b_2 registerWebSource(f request) {
        Intrinsics.checkNotNullParameter(request, "request");
        throw null;
    }

    public b_2 registerTrigger(Uri trigger) {
        Intrinsics.checkNotNullParameter(trigger, "trigger");
        // Only the trigger Uri goes to this job, with no input event, unlike registerSource.
        return z6.a(x_2.b(x_2.a(F_2.a), new HandleUriJob(this, trigger, null)));
    }

    public b_2 registerWebTrigger(g_2 request) {
        Intrinsics.checkNotNullParameter(request, "request");
        throw null;
    }

    public b_2 registerAppSource(h_2 request) {
        Intrinsics.checkNotNullParameter(request, "request");
        throw null;
    }

    public b_2 deleteRegistrations(a_2 deletionRequest) {
        Intrinsics.checkNotNullParameter(deletionRequest, "deletionRequest");
        throw null;
    }
}
