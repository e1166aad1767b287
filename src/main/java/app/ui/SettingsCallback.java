/*
 * One callback class serves the settings screen both as a preference click listener and as an
 * activity result callback, with kind choosing the action. As a click listener it opens the backup
 * chooser, launches the import file picker or opens the system notification settings; as a result
 * callback, kind 2 writes the CSV export to the chosen document and every other kind reads a
 * picked file and imports it. The owner fragment supplies the context, the import launcher and the
 * kinds it registers.
 */
package app.ui;

import app.util.ExecutorHolder;

import app.billing.ApiHelper;
import app.billing.BackupDialogListener;
import app.billing.NotificationHelper;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.preference.Preference;

import com.dorbetor.minifigscan.R;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;

import kotlin.io.CloseableKt;
import kotlin.io.TextStreamsKt;
import kotlin.text.Charsets;
import kotlin.text.StringsKt;
import kotlin.jvm.internal.Intrinsics;

public final class SettingsCallback implements Preference.OnPreferenceClickListener, ActivityResultCallback {
    public final int kind;
    public final SettingsFragment owner;

    public SettingsCallback(SettingsFragment owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        SettingsFragment fragment = owner;
        switch (kind) {
            case 0:
                // The two items are import then export, and the chosen index goes to
                // BackupDialogListener made with 2 and the fragment.
                new AlertDialog.Builder(fragment.requireContext()).setTitle(fragment.requireContext().getString(R.string.import_export_dialog_title)).setItems(new String[]{fragment.requireContext().getString(R.string.import_export_dialog_option_import), fragment.requireContext().getString(R.string.import_export_dialog_option_export)}, new BackupDialogListener(2, fragment)).show();
                return true;
            case 1:
                // Any MIME type can be picked; the file is checked by its display name only after
                // selection, in onActivityResult.
                fragment.importLauncher.launch(new String[]{"*/*"});
                return true;
            default:
                NotificationHelper notificationHelper = ExecutorHolder.getInstance();
                Context context = fragment.requireContext();
                // getClass() only dereferences the instance, so a null from getInstance fails
                // here; the settings call after it is static.
                notificationHelper.getClass();
                NotificationHelper.openNotificationSettings(context, false);
                return true;
        }
    }

    @Override
    public final void onActivityResult(Object obj) {
        try {
            SettingsFragment settingsFragment = owner;
            switch (kind) {
                case 2:
                    // This cast holds only for a launcher with the StartActivityForResult
                    // contract; a launcher of another contract must use a different kind.
                    ActivityResult result = (ActivityResult) obj;
                    // Any result other than RESULT_OK, including a cancelled picker, writes
                    // nothing.
                    if (result.getResultCode() == Activity.RESULT_OK) {
                        Intent intent = result.getData();
                        Uri data = intent != null ? intent.getData() : null;
                        if (data != null) {
                            // The whole export is built as one string before the output stream is
                            // opened.
                            String csv = ApiHelper.requirePersistence().exportCsv();
                            // openOutputStream can return null, in which case nothing is written
                            // and no error is shown.
                            OutputStream output = settingsFragment.requireContext().getContentResolver().openOutputStream(data);
                            if (output != null) {
                                try {
                                    byte[] bytes = csv.getBytes(Charsets.UTF_8);
                                    Intrinsics.checkNotNullExpressionValue(bytes, "getBytes(...)");
                                    output.write(bytes);
                                } catch (Throwable th) {
                                    // closeFinally closes the stream and attaches any close
                                    // failure to th as suppressed before th is rethrown.
                                    CloseableKt.closeFinally(output, th);
                                    throw th;
                                }
                                // Reached only after a successful write.
                                output.close();
                            }
                            break;
                        }
                    }
                    break;
                default:
                    // OpenDocument delivers null when the picker is cancelled, which ends the
                    // import silently.
                    Uri uri = (Uri) obj;
                    if (uri == null) {
                        break;
                    } else {
                        String displayName = null;
                        Cursor cursor = settingsFragment.requireContext().getContentResolver().query(uri, null, null, null, null);
                        if (cursor != null) {
                            try {
                                // Reads the provider's display name column; with no first row the
                                // name stays null and the file is rejected.
                                int columnIndex = cursor.getColumnIndex("_display_name");
                                displayName = cursor.moveToFirst() ? cursor.getString(columnIndex) : null;
                            } catch (Throwable th2) {
                                CloseableKt.closeFinally(cursor, th2);
                                throw th2;
                            }
                            cursor.close();
                        }
                        // The extension test is case-sensitive, so a name whose extension is in
                        // capitals is rejected, as is a missing name.
                        if (displayName == null || !StringsKt.endsWith(displayName, ".minifigscandata", false)) {
                            Toast.makeText(settingsFragment.requireContext(), settingsFragment.requireContext().getString(R.string.import_error_unsupported_file_type), Toast.LENGTH_LONG).show();
                            break;
                        } else {
                            InputStream input = settingsFragment.requireContext().getContentResolver().openInputStream(uri);
                            if (input != null) {
                                try {
                                    // Reads the whole file as UTF-8 into memory before importing;
                                    // a read failure skips both toasts and goes to the outer
                                    // catch.
                                    String text = TextStreamsKt.readText(new BufferedReader(new InputStreamReader(input, Charsets.UTF_8), 8192));
                                    try {
                                        // Any Exception from the import is caught here and shown
                                        // as a read error toast rather than rethrown.
                                        ApiHelper.requirePersistence().importCsvWithRollback(text);
                                        Toast.makeText(settingsFragment.requireContext(), settingsFragment.requireContext().getString(R.string.import_success), Toast.LENGTH_LONG).show();
                                    } catch (Exception e) {
                                        Toast.makeText(settingsFragment.requireContext(), settingsFragment.requireContext().getString(R.string.error_reading_file), Toast.LENGTH_LONG).show();
                                    }
                                } catch (Throwable th3) {
                                    CloseableKt.closeFinally(input, th3);
                                    throw th3;
                                }
                                input.close();
                            }
                        }
                    }
            }
        } catch (Throwable thrown) {
            // Lets checked I/O exceptions leave onActivityResult unwrapped, since it declares no
            // throws.
            throw rethrow(thrown);
        }
    }

    // Rethrows checked exceptions without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is erased, so the original throwable leaves unchanged; the method never
        // returns, and its RuntimeException return type only lets the caller write throw.
        throw (T) thrown;
    }
}
