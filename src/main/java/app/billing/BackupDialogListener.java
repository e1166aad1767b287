package app.billing;

import app.ui.SettingsFragment;
import app.util.ActivityProvider;
import app.util.Closeables;
import app.util.SchemaBuilder;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import com.dorbetor.minifigscan.MainActivity;
import com.dorbetor.minifigscan.R;

import intrinsics.Checks;
import results.ResultLauncher;
import sharing.RootPaths;
import strings.StringConcat;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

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
        Map.Entry entry = null;
        Object target = this.target;
        switch (this.kind) {
            case 0:
                dialogInterface.dismiss();
                GarberexRepository garberexRepository = (GarberexRepository) target;
                garberexRepository.getClass();
                // Open the store listing, falling back to the web page when no store app is installed
                try {
                    MainActivity mainActivity = MainActivity.instance;
                    ActivityProvider.current().startActivity(new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=" + ActivityProvider.current().getPackageName())));
                    return;
                } catch (ActivityNotFoundException e) {
                    MainActivity mainActivity2 = MainActivity.instance;
                    ActivityProvider.current().startActivity(new Intent("android.intent.action.VIEW", Uri.parse("http://play.google.com/store/apps/details?id=" + ActivityProvider.current().getPackageName())));
                    return;
                }
            case 1:
                NotificationHelper notificationHelper = (NotificationHelper) target;
                notificationHelper.updatePermissionState(true, true);
                notificationHelper.dialogVisible = false;
                notificationHelper.dialog = null;
                return;
            default:
                SettingsFragment settingsFragment = (SettingsFragment) target;
                // In the settings list, item 0 saves a backup through the system file picker and
                // item 1 shares one. Any other index does nothing.
                if (which == 0) {
                    settingsFragment.getClass();
                    // The stamp has one-second resolution. Two backups made in the same second get
                    // the same suggested name.
                    String format = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
                    Checks.checkValue("format(...)", format);
                    Intent createIntent = new Intent("android.intent.action.CREATE_DOCUMENT");
                    createIntent.addCategory("android.intent.category.OPENABLE");
                    createIntent.setType("application/minifigscandata");
                    createIntent.putExtra("android.intent.extra.TITLE", "backup_" + format + ".minifigscandata");
                    ResultLauncher resultLauncher = settingsFragment.createFileLauncher;
                    // throwUninitialized always throws, so the `throw null` is never reached. The
                    // launcher must be registered before this dialog can be clicked.
                    if (resultLauncher == null) {
                        Checks.throwUninitialized("createFileLauncher");
                        throw null;
                    }
                    resultLauncher.launch(createIntent);
                    return;
                }
                if (which != 1) {
                    return;
                }
                settingsFragment.getClass();
                ApiHelper companion = SettingsStore.companion;
                String backupData = ApiHelper.requirePersistence().serialize();
                String format2 = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
                Checks.checkValue("format(...)", format2);
                // The export folder is emptied and recreated on every share, so the cache holds
                // only the newest backup. Only direct children are deleted.
                File file = new File(settingsFragment.h0().getCacheDir(), "exported_files");
                if (file.exists()) {
                    File[] listFiles = file.listFiles();
                    if (listFiles != null) {
                        for (File child : listFiles) {
                            child.delete();
                        }
                    }
                    file.delete();
                }
                // This check also covers a folder whose delete failed, so it is not recreated over
                // itself.
                if (!file.exists()) {
                    file.mkdirs();
                }
                File backupFile = new File(file, SchemaBuilder.concat("backup_", format2, ".minifigscandata"));
                // On IOException the error is only logged and nothing is shared. Any other
                // Throwable is rethrown after closeFinally closes the stream, keeping the original
                // error.
                try {
                    FileOutputStream fileOutputStream = new FileOutputStream(backupFile);
                    try {
                        Charset charset = StandardCharsets.UTF_8;
                        Checks.checkValue("UTF_8", charset);
                        byte[] bytes = backupData.getBytes(charset);
                        Checks.checkValue("getBytes(...)", bytes);
                        fileOutputStream.write(bytes);
                    } catch (Throwable error) {
                        try {
                            throw error;
                        } catch (Throwable rethrown) {
                            Closeables.closeFinally(fileOutputStream, error);
                            throw rethrown;
                        }
                    }
                    fileOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    return;
                }
                // Build the content URI from the provider root that most closely contains the file
                RootPaths rootPaths = FileProvider.c(settingsFragment.h0(), settingsFragment.h0().getPackageName() + ".provider");
                String canonicalPath;
                try {
                    canonicalPath = backupFile.getCanonicalPath();
                } catch (IOException e) {
                    // This is not caught here, so a path that cannot be resolved ends the click
                    // with an exception.
                    throw new IllegalArgumentException("Failed to resolve canonical path for " + backupFile);
                }
                // If several roots contain the file, the longest root path wins. The appended "/"
                // stops a root ending in "/cache" from matching a file under "/cache2".
                for (Object item : rootPaths.roots.entrySet()) {
                    Map.Entry candidate = (Map.Entry) item;
                    String path = ((File) candidate.getValue()).getPath();
                    if (FileProvider.a(canonicalPath).startsWith(FileProvider.a(path) + "/")
                            && (entry == null || path.length() > ((File) entry.getValue()).getPath().length())) {
                        entry = candidate;
                    }
                }
                // Thrown when the file lies under no configured root.
                if (entry == null) {
                    throw new IllegalArgumentException(StringConcat.concat("Failed to find configured root that contains ", canonicalPath));
                }
                String rootPath = ((File) entry.getValue()).getPath();
                // For root "/r" and file "/r/exported_files/b", the relative part is
                // "exported_files/b". With root "/r/" there is no separator left to skip.
                String relativePath = rootPath.endsWith("/") ? canonicalPath.substring(rootPath.length())
                        : canonicalPath.substring(rootPath.length() + 1);
                // The root name is fully encoded, while the relative path keeps its "/"
                // separators.
                String encodedPath = Uri.encode((String) entry.getKey()) + "/" + Uri.encode(relativePath, "/");
                Uri uri = new Uri.Builder().scheme("content").authority(rootPaths.authority).encodedPath(encodedPath).build();
                Checks.checkValue("getUriForFile(...)", uri);
                Intent shareIntent = new Intent("android.intent.action.SEND");
                shareIntent.setType("application/minifigscandata");
                shareIntent.putExtra("android.intent.extra.STREAM", uri);
                // Flag 1 is FLAG_GRANT_READ_URI_PERMISSION. Without it, the receiving app cannot
                // open the content URI.
                shareIntent.addFlags(1);
                settingsFragment.m0(Intent.createChooser(shareIntent, settingsFragment.h0().getString(R.string.str_share_backup)));
                return;
        }
    }
}
