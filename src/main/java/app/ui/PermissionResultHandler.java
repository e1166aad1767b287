package app.ui;

import app.billing.ApiHelper;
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
    public final void onButtonChecked(MaterialButtonToggleGroup group, int checkedId, boolean isChecked) {
        // An unchecked button leaves the persisted flag unchanged and posts nothing.
        if (!isChecked) {
            return;
        }
        // syncPending is true only for the favourites button. Any other checked button clears it.
        ApiHelper.requirePersistence().syncPending = checkedId == R.id.btn_pro;
        // Posted to the main looper so the follow-up runs on the UI thread after this callback
        // returns.
        new Handler(Looper.getMainLooper()).post(new DeferredAction(25, this.owner));
    }
}
