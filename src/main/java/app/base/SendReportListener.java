/*
 * Handles the report button: on tap it gives haptic feedback and builds an email send intent with
 * a fixed recipient and subject. If some installed app can handle that intent, it shows a
 * confirmation dialog whose send button passes the intent on to EmailChooserClickListener.
 * Otherwise it shows an information dialog saying no mail app is available.
 */
package app.base;

import androidx.appcompat.app.AlertDialog;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import com.dorbetor.minifigscan.R;
import android.view.HapticFeedbackConstants;

public final class SendReportListener implements View.OnClickListener {

    public final BaseSheetFragment owner;
    /**
     * When true, the report-details string is appended on a new line after the main message.
     */
    public final boolean includeDetails;

    public SendReportListener(BaseSheetFragment owner, boolean includeDetails) {
        this.owner = owner;
        this.includeDetails = includeDetails;
    }

    @Override
    public final void onClick(View view) {
        BaseSheetFragment baseSheetFragment = this.owner;
        // requireContext throws if the fragment is no longer attached when the click arrives.
        Context context = baseSheetFragment.requireContext();
        view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
        Intent intent = new Intent("android.intent.action.SEND");
        intent.setType("message/rfc822");
        intent.putExtra("android.intent.extra.EMAIL", new String[]{"contact@app.example"});
        intent.putExtra("android.intent.extra.SUBJECT", "Garberex Scan : Report some new codes");
        // resolveActivity returns null when no installed activity accepts a message/rfc822 send.
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            String text = context.getString(R.string.report_message);
            String message = this.includeDetails ? text + "\n" + context.getString(R.string.report_details) : text;
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            String title = context.getString(R.string.report_button);
            builder.setTitle(title);
            builder.setMessage(message);
            builder.setPositiveButton(context.getString(R.string.send), new EmailChooserClickListener(context, intent));
            // A null listener means Cancel only dismisses the dialog.
            builder.setNegativeButton(context.getString(R.string.cancel), null);
            builder.create().show();
            return;
        }
        // No mail app available: show an information dialog instead
        AlertDialog.Builder builder2 = new AlertDialog.Builder(context);
        builder2.setTitle("Garberex Scan");
        builder2.setMessage(context.getString(R.string.no_mail_app));
        builder2.setPositiveButton(context.getString(R.string.ok), null);
        builder2.create().show();
    }
}
