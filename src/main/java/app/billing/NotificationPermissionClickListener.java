package app.billing;

import app.analytics.AnalyticsProvider;

import android.content.DialogInterface;
import android.os.Bundle;

import androidx.activity.result.ActivityResultLauncher;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;

import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * Handles a click on the notification permission dialog.
 */
public final class NotificationPermissionClickListener implements DialogInterface.OnClickListener {
   public final Fragment fragment;
   public final ActivityResultLauncher permissionLauncher;
   public final NotificationHelper dialogState;

   public NotificationPermissionClickListener(Fragment fragment, ActivityResultLauncher permissionLauncher, NotificationHelper dialogState) {
      this.fragment = fragment;
      this.permissionLauncher = permissionLauncher;
      this.dialogState = dialogState;
   }

   @Override
   public final void onClick(DialogInterface dialog, int which) {
      // The permission is requested only when the compared lifecycle state is at least STARTED.
      // Otherwise the showing flag is cleared so the prompt can appear again.
      int started = fragment.getLifecycle().getCurrentState().compareTo(Lifecycle.State.STARTED) >= 0 ? 1 : 0;
      NotificationHelper dialogState = this.dialogState;
      if (started != 0) {
         FirebaseAnalytics analytics = AnalyticsProvider.getAnalytics();
         Bundle bundle = new Bundle();
         bundle.putString("screen_name", "System Notification Request");
         analytics.logEvent("screen_view", bundle);
         permissionLauncher.launch("android.permission.POST_NOTIFICATIONS");
      } else {
         dialogState.dialogShowing = false;
      }
      // The dialog reference is cleared on either path.
      dialogState.permissionDialog = null;
   }
}
