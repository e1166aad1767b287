/*
 * Row holder that looks up one image view and one text view by id once at creation; a missing id
 * or a view of another type fails construction.
 */
package app.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorbetor.minifigscan.R;

import androidx.recyclerview.widget.RecyclerView;
import kotlin.jvm.internal.Intrinsics;

public final class ImageTextHolder extends RecyclerView.ViewHolder {

    public final ImageView imageView;
    public final TextView textView;

    public ImageTextHolder(View view) {
        super(view);

        View findViewById = view.findViewById(R.id.picture);
        Intrinsics.checkNotNullExpressionValue(findViewById, "findViewById(...)");
        this.imageView = (ImageView) findViewById;

        View findViewById2 = view.findViewById(R.id.text);
        Intrinsics.checkNotNullExpressionValue(findViewById2, "findViewById(...)");
        this.textView = (TextView) findViewById2;
    }
}
