package app.billing;

/**
 * Listener contract. ShowDialogCoroutine calls onDataReloaded on every registered instance.
 */
public interface ReportCallback {
	void onRecordAdded(ViewState newRecord);

	void onSerieImageLoaded(ViewState oldRecord);

	void onNewsChanged(int progress, String code);

	void onDataReloaded();

	void onAssociationsChanged();

	void onGarberexImageLoaded(ReportState currentReportState);

	void onRefreshSucceeded();

	void onNewsCleared();

	void onStart();

	void onStop();
}
