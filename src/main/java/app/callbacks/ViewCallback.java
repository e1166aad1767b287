/*
 * Ignores both the view and the incoming insets and returns the shared CONSUMED instance, so child
 * views of that decor receive no insets. kind is not read.
 */
package app.callbacks;

import android.view.View;

import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

/**
 * Insets listener for a dialog window's decor view (kind 22): the insets are consumed there, so
 * the sheet draws edge to edge and handles them itself.
 */
public final class ViewCallback implements OnApplyWindowInsetsListener {
    public final int kind;

    public ViewCallback(int kind) {
        this.kind = kind;
    }

    @Override
    public final WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat insets) {
        return WindowInsetsCompat.CONSUMED;
    }
}
