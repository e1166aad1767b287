/*
 * Reports whether an EditText has any input type set, treating zero as none.
 */
package app.util;

import android.widget.EditText;

public abstract class EditTextHelper {
    public static final boolean hasInputType(EditText text) {
        boolean result;
        if (text.getInputType() != 0) {
            result = true;
        } else {
            result = false;
        }

        return result;
    }
}
