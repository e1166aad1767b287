/*
 * A fresh action is built for each row with the dialog, the row's text and its key; invoke packs
 * both strings into one Bundle, publishes it, and only then closes the dialog.
 */
package app.actions;

import app.base.ChipListDialog;

import android.os.Bundle;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Tap on a ChipListDialog row: the chosen row goes to the activity's fragment result
 * REQUEST_KEY (text under KEY_TEXT, key under KEY_KEY), then the dialog closes.
 */
public final class ItemClickAction implements Function0<Unit> {
    public static final String REQUEST_KEY = "ChipListDialogResult";
    public static final String KEY_TEXT = "text";
    public static final String KEY_KEY = "key";

    public final ChipListDialog dialog;
    public final String text;
    public final String key;

    public ItemClickAction(ChipListDialog dialog, String text, String key) {
        this.dialog = dialog;
        this.text = text;
        this.key = key;
    }

    @Override
    public final Unit invoke() {
        Bundle result = new Bundle();
        result.putString(KEY_TEXT, this.text);
        result.putString(KEY_KEY, this.key);
        // Published on the activity's fragment manager rather than the dialog's own, so the result
        // still reaches its listener after the dismiss on the next line. LinkResultListener
        // matches links against the KEY_KEY value.
        this.dialog.requireActivity().getSupportFragmentManager().setFragmentResult(REQUEST_KEY, result);
        this.dialog.dismiss();
        return Unit.INSTANCE;
    }
}
