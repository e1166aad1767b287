package app.billing;

/**
 * Callbacks held in AppPreferences.listeners. onFavoriteTypeChanged fires when FAVORITE_TYPE changes.
 */
public interface ScanCallback {
    void onFavoriteTypeChanged();

    void onSerieFavoriteChanged(ViewState state, ChangeSource changeSource);

    void onCounterChanged(ReportState garberex, ChangeSource changeSource);

    void onGarberexFavoriteChanged(ReportState garberex, ChangeSource changeSource);

    void onCameraChanged();

    void onDataImported();
}
