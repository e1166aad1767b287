package app.billing;

import android.content.DialogInterface;

public final class NotificationPermissionCancelListener implements DialogInterface.OnCancelListener {
   public final NotificationHelper dialogState;

   public NotificationPermissionCancelListener(NotificationHelper dialogState) {
      this.dialogState = dialogState;
   }

   /**
    * Cancelling clears both the showing flag and the dialog reference, so a later prompt can show.
    */
   @Override
   public final void onCancel(DialogInterface dialog) {
      NotificationHelper dialogState = this.dialogState;
      dialogState.dialogShowing = false;
      dialogState.permissionDialog = null;
   }
}
