/*
 * Receives the Boolean answer of a permission request and passes it on to the NotificationHelper
 * from ExecutorHolder as a plain boolean.
 */
package callbacks;

import app.billing.NotificationHelper;
import app.util.ExecutorHolder;

import androidx.activity.result.ActivityResultCallback;

/**
 * Result of the POST_NOTIFICATIONS request (kind 28): hands the answer to NotificationHelper.
 */
public final class PermissionResultCallback implements ActivityResultCallback<Boolean> {
    public final int kind;

    public PermissionResultCallback(int kind) {
        this.kind = kind;
    }

    @Override
    public final void onActivityResult(Boolean granted) {
        NotificationHelper helper = ExecutorHolder.getInstance();
        // The null check turns a null answer into false instead of an unboxing
        // NullPointerException.
        helper.grantPermissionRequest(granted != null && granted);
    }
}
