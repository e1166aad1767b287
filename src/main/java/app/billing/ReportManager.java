/*
 * Collects scanned codes and sends them in batches on a single background thread. flushPending
 * filters codes queued in pendingCodes, with their names in pendingNames. It then moves them into
 * pendingReports and sentReports and hands them to ReportTask on the executor; no new batch starts
 * while pendingReports is non-empty. retryTask, when set, is a callback on the main handler that
 * flushPending cancels before running its own flush.
 */
package app.billing;

import android.os.Handler;
import android.os.Looper;
import androidx.lifecycle.ProcessLifecycleOwner;
import com.dorbetor.minifigscan.helpers.Persistance;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.collections.CollectionsKt;
import kotlin.collections.EmptyList;
import kotlin.jvm.internal.Intrinsics;

public final class ReportManager {
	/**
	 * Built once, on first access, through ComponentFactory id 0.
	 */
	public static final Lazy factory = LazyKt.lazy(new ComponentFactory(0));
	public final List reportedCodes;
	public final ArrayList pendingCodes;
	public final ArrayList pendingNames;
	public final ArrayList pendingReports;
	public final ArrayList sentReports;
	public final Handler handler;
	public final ExecutorService executor;
	public ReportTask retryTask;

	public ReportManager() {
		AppPreferences store = ApiHelper.requirePersistence();
		// Loads previously reported codes and keeps only the last 200; with 250 stored, the first
		// 50 are dropped.
		List rawKeys = store.getStringList(Persistance.DefaultsKey.SUCCESSFULLY_REPORTED_CODES);
		if (rawKeys == null) {
			rawKeys = EmptyList.INSTANCE;
		}
		List list = rawKeys;
		if (list.size() > 200) {
			list = CollectionsKt.drop(list, list.size() - 200);
		}
		this.reportedCodes = CollectionsKt.toMutableList(list);
		this.pendingCodes = new ArrayList();
		this.pendingNames = new ArrayList();
		this.pendingReports = new ArrayList();
		this.sentReports = new ArrayList();
		// The handler uses the main looper, so callbacks posted to it run on the main thread.
		this.handler = new Handler(Looper.getMainLooper());
		this.executor = Executors.newSingleThreadExecutor();

		// Registers with the process lifecycle at construction, so LifecycleHandler receives
		// lifecycle events with this manager.
		ProcessLifecycleOwner.get().getLifecycle().addObserver(new LifecycleHandler(1, this));
	}

	public final void flushPending() {
		ReportTask retry = retryTask;
		if (retry != null) {
			handler.removeCallbacks(retry);
			retryTask = null;
		}

		AppPreferences store = ApiHelper.requirePersistence();
		// When the store reports the last successful refresh as expired after one day, the queued
		// codes and names are discarded without being checked against repository data.
		if (store.isExpired(Persistance.DefaultsKey.LAST_DATE_DATA_REFRESHED_SUCCESS, TimeUnits.timeUnit, 1L, true)) {
			pendingCodes.clear();
			pendingNames.clear();
		} else {

			Iterator keyIterator = this.pendingCodes.iterator();
			while (keyIterator.hasNext()) {
				CharSequence key = (String) keyIterator.next();

				// Validate against current garberex data
				GarberexRepository repository = GarberexRepository.instance;
				// This check runs once per pending code, so an uninitialized repository throws
				// only when at least one code is queued.
				if (repository == null) {
					throw new IllegalStateException("GarberexMatcher not initialized");
				}

				if (key == null) {
					continue;
				}

				List list;
				{
					// Splits on runs of whitespace and keeps empty parts: "A  B" gives [A, B] and
					// " A" gives ["", A].
					String regex = "\\s+";
					Pattern pattern = Pattern.compile(regex);
					Intrinsics.checkNotNullExpressionValue(pattern, "compile(...)");
					CharSequence input = key;
					Matcher matcher = pattern.matcher(input);
					if (!matcher.find()) {
						list = CollectionsKt.listOf(key.toString());
					} else {
						ArrayList result = new ArrayList<CharSequence>(10);
						int start = 0;

						do {
							result.add(input.subSequence(start, matcher.start()).toString());
							start = matcher.end();
						} while (matcher.find());

						result.add(input.subSequence(start, input.length()).toString());

						list = result;
					}
				}

				String series = (String) CollectionsKt.firstOrNull(list);
				int keysInSet = 4;
				// Four-part codes whose first part is a known scan code are dropped from the batch.
				// All other codes stay pending and are reported.
				if (series != null && list.size() == keysInSet) {
					// A code counts as known when data.codes maps its first part to a non-null
					// value.
					LinkedHashMap data = repository.data.codes;
					if (data.get(series) != null) {
						// Removing through the iterator keeps the loop valid while pendingCodes
						// shrinks.
						keyIterator.remove();

						// Remove from report names
						CharSequence name = key;
						{
							// Splits the same key again, so list.get(0) below is the same first
							// part that was used for the lookup.
							String regex = "\\s+";
							Pattern pattern = Pattern.compile(regex);
							Intrinsics.checkNotNullExpressionValue(pattern, "compile(...)");
							CharSequence input = name;
							Matcher matcher = pattern.matcher(input);
							if (!matcher.find()) {
								list = CollectionsKt.listOf(name.toString());
							} else {
								ArrayList result = new ArrayList<CharSequence>(10);
								int start = 0;
								do {
									result.add(input.subSequence(start, matcher.start()).toString());
									start = matcher.end();
								} while (matcher.find());
								result.add(input.subSequence(start, input.length()).toString());

								list = result;
							}
						}

						// Removes one occurrence of that code string from pendingNames for each
						// dropped code.
						pendingNames.remove(list.get(0));
					}
				}

			}
		}

		// A batch starts only when pendingReports is empty; otherwise the codes stay pending for a
		// later flush.
		if (pendingReports.isEmpty() && (!pendingCodes.isEmpty())) {
			pendingReports.addAll(pendingCodes);
			sentReports.addAll(pendingNames);
			pendingCodes.clear();
			pendingNames.clear();
			// The codes are moved into the batch lists before execute, and the pending lists are
			// cleared so that new codes queue for the next batch.
			executor.execute(new ReportTask(this, 1));
		}
	}
}
