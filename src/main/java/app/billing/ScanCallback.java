package app.billing;

/**
 * Callbacks held by SettingsStore listeners. onDismiss fires when FAVORITE_TYPE changes.
 */
public interface ScanCallback {
    void onDismiss();

    void onError(ViewState state, ChangeSource changeSource);

    void onItemChanged(ReportState garberex, ChangeSource changeSource);

    void onItemSelected(ReportState garberex, ChangeSource changeSource);

    void onRefresh();

    void onReset();
}
