package app.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorbetor.minifigscan.R;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Looks up the picture and text views once, so binding needs no further search. The ids must be an
 * ImageView and a TextView.
 */
public final class ImageTextHolder extends RecyclerView.ViewHolder {

    public final ImageView imageView;
    public final TextView textView;

    public ImageTextHolder(View view) {
        super(view);

        View findViewById = view.findViewById(R.id.picture);
        q5.i.d("findViewById(...)", findViewById);
        this.imageView = (ImageView) findViewById;

        View findViewById2 = view.findViewById(R.id.text);
        q5.i.d("findViewById(...)", findViewById2);
        this.textView = (TextView) findViewById2;
    }
}
