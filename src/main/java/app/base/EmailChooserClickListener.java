/*
 * Dialog button listener that wraps its intent in a system chooser titled "Choose an Email client"
 * and starts it from the stored context, whichever button was pressed.
 */
package app.base;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

public final class EmailChooserClickListener implements DialogInterface.OnClickListener {
    public final Context context;
    public final Intent intent;

    public EmailChooserClickListener(Context context, Intent intent) {
        this.context = context;
        this.intent = intent;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        Intent chooser = Intent.createChooser(intent, "Choose an Email client");
        context.startActivity(chooser);
    }
}
