/*
 * Runnable with two modes for ReportManager. Kind 0 clears the manager's retryTask and reruns
 * flushPending. Any other kind builds a signed JSON report of the manager's pendingReports and
 * sends it through PostTask; the boolean result comes back through ActionFunction kind 0.
 */
package app.billing;

import app.network.PostTask;
import com.google.gson.Gson;
import com.dorbetor.minifigscan.helpers.Persistance;
import java.util.ArrayList;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import kotlin.Pair;
import kotlin.collections.MapsKt;
import kotlin.jvm.internal.Intrinsics;

public final class ReportTask implements Runnable {
	public final ReportManager manager;
	public final int kind;

	public ReportTask(ReportManager reportManager, int kind) {
		this.kind = kind;
		this.manager = reportManager;
	}

	@Override
	public final void run() {
		ReportManager reportManager = this.manager;
		switch (kind) {
			case 0:
				// Cleared before flushing, so flushPending does not try to cancel this task while
				// it is already running.
				reportManager.retryTask = null; // reset retryTask
				reportManager.flushPending();  // trigger flush
				return;
			default:
				ApiHelper helper = ApiHelper.INSTANCE;
				ArrayList codes = reportManager.pendingReports;
				ActionFunction callback = new ActionFunction(0, reportManager);
				Intrinsics.checkNotNullParameter(codes, "content");

				String timestamp = String.valueOf(System.currentTimeMillis());
				AppPreferences store = ApiHelper.requirePersistence();
				Object existing = store.getRawValue(Persistance.DefaultsKey.SESSION_ID);
				String sessionId = (existing instanceof String) ? (String) existing : null;
				// A session id is created and persisted on first use, so later reports reuse the
				// same value.
				if (sessionId == null) {
					sessionId = UUID.randomUUID().toString();
					store.putDefault(sessionId, Persistance.DefaultsKey.SESSION_ID);
				}

				// The "c" entry carries the pendingReports list itself, which Gson serializes when
				// toJson runs just below.
				Map payload = MapsKt.mapOf(
						new Pair("t", timestamp),
						new Pair("s", sessionId),
						new Pair("a", "3.2.6"),
						new Pair("d", 3),
						new Pair("r", 1),
						new Pair("c", codes)
				);
				String json = new Gson().toJson(payload);
				Intrinsics.checkNotNull(json);
				// The signature of this exact JSON text goes into the URL's d parameter, so the
				// posted body is the same string that was signed.
				String signature = ApiHelper.hmacSign(json);
				String url = "https://reports.example/GarberexScan/report/?v=2&d=".concat(signature);
				// Each report gets a new single-thread executor. The callback posts the boolean
				// result back through the manager's main handler.
				// The executor is shut down once the post is queued, so its thread ends after it.
				ExecutorService postExecutor = Executors.newSingleThreadExecutor();
				postExecutor.execute(
						new PostTask(url, json, helper, callback, 3)
				);
				postExecutor.shutdown();
		}
	}
}
