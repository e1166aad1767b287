package app.garberex;

import android.view.View;

/**
 * Forwards taps on linked rows to the adapter's listener, passing this row's headline id and
 * prefix.
 */
public final class HeadlineClickListener implements View.OnClickListener {
    public final NewsAdapter adapter;
    public final int headlineId;
    public final String prefix;

    public HeadlineClickListener(NewsAdapter newsAdapter, int i, String str) {
        this.adapter = newsAdapter;
        this.headlineId = i;
        this.prefix = str;
    }

    @Override
    public final void onClick(View view) {
        view.performHapticFeedback(1);
        this.adapter.listener.invoke(this.headlineId, this.prefix);
    }
}
