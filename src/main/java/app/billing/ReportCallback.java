package app.billing;

/**
 * Listener contract. ShowDialogCoroutine calls onRefresh2 on every registered instance.
 */
public interface ReportCallback {
	void onRecordAdded(ViewState newRecord);

	void onRecordRemoved(ViewState oldRecord);

	void onError2(int progress, String code);

	void onRefresh2();

	void onFinish();

	void onSelect(ReportState currentReportState);

	void onUpdate();

	void onClear();

	void onStart();

	void onStop();
}
