/*
 * Gives a view an outline that covers only its bottom 10 px strip across its full width. All three
 * branches build the same rectangle, so codes 0, 1 and any other value behave alike. For a 168 px
 * tall, 1080 px wide view the rectangle runs from 0,158 to 1080,168, and any elevation shadow is
 * drawn from that strip only.
 */
package app.base;

import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;
import kotlin.jvm.internal.Intrinsics;

public final class TopOutlineProvider extends ViewOutlineProvider {
    public final int offset;

    public TopOutlineProvider(int offset) {
        this.offset = offset;
    }

    @Override // android.view.ViewOutlineProvider
    public final void getOutline(View view, Outline outline) {
        switch (this.offset) {

            case 0:
                Intrinsics.checkNotNullParameter(view, "view");
                Intrinsics.checkNotNullParameter(outline, "outline");
                outline.setRect(0, view.getHeight() - 10, view.getWidth(), view.getHeight());
                break;

            case 1:
                Intrinsics.checkNotNullParameter(view, "view");
                Intrinsics.checkNotNullParameter(outline, "outline");
                outline.setRect(0, view.getHeight() - 10, view.getWidth(), view.getHeight());
                break;

            default:
                Intrinsics.checkNotNullParameter(view, "view");
                Intrinsics.checkNotNullParameter(outline, "outline");
                outline.setRect(0, view.getHeight() - 10, view.getWidth(), view.getHeight());

        }
    }
}
