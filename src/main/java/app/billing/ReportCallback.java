package app.billing;

/**
 * Listener contract. ShowDialogCoroutine calls onDataReloaded on every registered instance.
 */
public interface ReportCallback {
	void onSerieListImageLoaded(ViewState serie);

	void onSerieImageLoaded(ViewState serie);

	void onNewsChanged(int newsId, String prefix);

	void onDataReloaded();

	void onAssociationsChanged();

	void onGarberexImageLoaded(ReportState garberex);

	void onRefreshSucceeded();

	void onNewsCleared();

	void onStart();

	void onStop();
}
