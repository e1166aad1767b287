package app.ui;

import app.billing.ApiHelper;
import app.billing.AppPreferences;
import app.tasks.DeferredAction;

import com.google.android.material.button.MaterialButtonToggleGroup;

import android.os.Handler;
import android.os.Looper;
import com.dorbetor.minifigscan.R;

public final class PermissionResultHandler implements MaterialButtonToggleGroup.OnButtonCheckedListener {
    public final GarberexMatchAdapter owner;

    public PermissionResultHandler(GarberexMatchAdapter owner) {
        this.owner = owner;
    }

    @Override // MaterialButtonToggleGroup.OnButtonCheckedListener
    public final void onButtonChecked(MaterialButtonToggleGroup group, int option, boolean confirmed) {
        // An unconfirmed result leaves the persisted flag unchanged and posts nothing.
        if (!confirmed) {
            return;
        }
        ApiHelper apiService = AppPreferences.apiHelper;
        // syncPending is true only for that one option id. Any other confirmed option clears it.
        ApiHelper.requirePersistence().syncPending = option == R.id.btn_pro;
        // Posted to the main looper so the follow-up runs on the UI thread after this callback
        // returns.
        new Handler(Looper.getMainLooper()).post(new DeferredAction(25, this.owner));
    }
}
