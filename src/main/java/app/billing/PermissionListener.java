package app.billing;

/**
 * Interface for listening to notification permission changes.
 */
public interface PermissionListener {
    /**
     * Called when the notification permission state changes.
     */
    void onPermissionChanged();

    /**
     * Takes no arguments, so a listener reads any state it needs itself.
     */
    void onNotificationSettingsChanged();
}
