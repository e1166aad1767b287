/*
 * Handles a click on one of several dialogs by choosing an action from the kind set at
 * construction and casting the stored target to the type that action needs. Kind 0 dismisses the
 * dialog and opens this app's store listing through MainActivity.instance. Kind 1 calls
 * updatePermissionState(true, true) on the helper and then clears its dialog fields. Other kinds
 * act on the settings screen. Item 0 asks the system document picker to create a backup file. Item
 * 1 writes the exported data to a cache file and offers it through a share chooser.
 */
package app.billing;

import app.ui.SettingsFragment;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import androidx.activity.result.ActivityResultLauncher;
import androidx.core.content.FileProvider;

import com.dorbetor.minifigscan.MainActivity;
import com.dorbetor.minifigscan.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import kotlin.io.CloseableKt;
import kotlin.jvm.internal.Intrinsics;

/**
 * One click listener shared by several dialogs. `kind` picks the behaviour and fixes the runtime
 * type `target` must have: 0 needs a GarberexRepository, 1 needs a NotificationHelper, and any
 * other value needs a SettingsFragment. A mismatched target throws ClassCastException.
 */
public final class BackupDialogListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final Object target;

    public BackupDialogListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        Object target = this.target;
        switch (this.kind) {
            case 0:
                dialogInterface.dismiss();
                GarberexRepository garberexRepository = (GarberexRepository) target;
                // getClass() does not affect the result. It only throws NullPointerException when
                // target is null.
                garberexRepository.getClass();
                // Open the store listing, falling back to the web page when no store app is installed
                try {
                    // Both links end in the package name read from the activity, so they point at
                    // this app's own listing.
                    MainActivity mainActivity = MainActivity.instance;
                    mainActivity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=" + mainActivity.getPackageName())));
                    return;
                } catch (ActivityNotFoundException e) {
                    // A failure of this web fallback is not caught, so it propagates out of
                    // onClick.
                    MainActivity mainActivity2 = MainActivity.instance;
                    mainActivity2.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("http://play.google.com/store/apps/details?id=" + mainActivity2.getPackageName())));
                    return;
                }
            case 1:
                NotificationHelper notificationHelper = (NotificationHelper) target;
                notificationHelper.updatePermissionState(true, true);
                // Clearing both fields after the state update leaves the helper holding no
                // reference to the dismissed dialog.
                notificationHelper.dialogShowing = false;
                notificationHelper.permissionDialog = null;
                return;
            default:
                SettingsFragment settingsFragment = (SettingsFragment) target;
                // Here `which` is the chosen item index. Values other than 0 and 1, such as
                // DialogInterface's negative button constants, fall through to the return below.
                if (which == 0) {
                    settingsFragment.getClass();
                    // The pattern gives year, month, day, an underscore, then 24-hour hours,
                    // minutes and seconds. File names made this way sort in time order.
                    String format = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
                    Intrinsics.checkNotNullExpressionValue(format, "format(...)");
                    // CREATE_DOCUMENT with CATEGORY_OPENABLE lets the user choose where to save.
                    // The title is only the suggested name, and the picked location is delivered
                    // to the callback registered with exportLauncher.
                    Intent createIntent = new Intent("android.intent.action.CREATE_DOCUMENT");
                    createIntent.addCategory("android.intent.category.OPENABLE");
                    createIntent.setType("application/minifigscandata");
                    createIntent.putExtra("android.intent.extra.TITLE", "backup_" + format + ".minifigscandata");
                    ActivityResultLauncher resultLauncher = settingsFragment.exportLauncher;
                    // throwUninitializedPropertyAccessException always throws, so the `throw null` is
                    // never reached. The launcher must be registered before this dialog can be clicked.
                    if (resultLauncher == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("exportLauncher");
                        throw null;
                    }
                    resultLauncher.launch(createIntent);
                    return;
                }
                if (which != 1) {
                    return;
                }
                settingsFragment.getClass();
                // The export is read before the folder is touched, so a throwing exportCsv leaves
                // earlier cache files in place.
                String backupData = ApiHelper.requirePersistence().exportCsv();
                String format2 = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
                Intrinsics.checkNotNullExpressionValue(format2, "format(...)");
                // The folder is emptied and recreated on every share, so normally only this backup
                // remains in it. Only direct children are deleted; a non-empty subfolder makes the
                // folder delete fail, and then mkdirs is skipped because the folder still exists.
                File file = new File(settingsFragment.requireContext().getCacheDir(), "exported_files");
                if (file.exists()) {
                    File[] listFiles = file.listFiles();
                    if (listFiles != null) {
                        for (File child : listFiles) {
                            child.delete();
                        }
                    }
                    file.delete();
                }
                if (!file.exists()) {
                    // The return value of mkdirs is ignored. A failure shows up as the IOException
                    // from FileOutputStream below.
                    file.mkdirs();
                }
                File backupFile = new File(file, "backup_" + format2 + ".minifigscandata");
                // Any IOException from opening, writing or closing is printed, and the method
                // returns without sharing.
                try {
                    FileOutputStream fileOutputStream = new FileOutputStream(backupFile);
                    try {
                        Charset charset = StandardCharsets.UTF_8;
                        Intrinsics.checkNotNullExpressionValue(charset, "UTF_8");
                        byte[] bytes = backupData.getBytes(charset);
                        Intrinsics.checkNotNullExpressionValue(bytes, "getBytes(...)");
                        fileOutputStream.write(bytes);
                    } catch (Throwable error) {
                        try {
                            throw error;
                        } catch (Throwable rethrown) {
                            CloseableKt.closeFinally(fileOutputStream, error);
                            throw rethrown;
                        }
                    }
                    // This close runs only after a successful write; the failure path closes the
                    // stream in closeFinally.
                    fileOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    return;
                }
                // FileProvider.getUriForFile picks the configured root that contains the file (the
                // longest one) and throws IllegalArgumentException when none does.
                Uri uri = FileProvider.getUriForFile(settingsFragment.requireContext(), settingsFragment.requireContext().getPackageName() + ".provider", backupFile);
                Intrinsics.checkNotNullExpressionValue(uri, "getUriForFile(...)");
                // ACTION_SEND with EXTRA_STREAM shares the file content. Its type matches the one
                // given to the document picker.
                Intent shareIntent = new Intent("android.intent.action.SEND");
                shareIntent.setType("application/minifigscandata");
                shareIntent.putExtra("android.intent.extra.STREAM", uri);
                // Without this flag the receiving app cannot open the content URI.
                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                // createChooser shows an app picker with the localized title every time instead of
                // going to a default app.
                settingsFragment.startActivity(Intent.createChooser(shareIntent, settingsFragment.requireContext().getString(R.string.str_share_backup)));
                return;
        }
    }
}
