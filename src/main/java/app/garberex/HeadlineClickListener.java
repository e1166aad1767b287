/*
 * Click handler for news rows that have links: it gives key-press haptic feedback, then passes the
 * row's news id and prefix to the adapter's SearchPageTask listener.
 */
package app.garberex;

import android.view.HapticFeedbackConstants;
import android.view.View;

public final class HeadlineClickListener implements View.OnClickListener {
    public final NewsAdapter adapter;
    public final int headlineId;
    /**
     * Empty for news-id rows; for headline rows it is the headline's own prefix.
     */
    public final String prefix;

    public HeadlineClickListener(NewsAdapter adapter, int headlineId, String prefix) {
        this.adapter = adapter;
        this.headlineId = headlineId;
        this.prefix = prefix;
    }

    @Override
    public final void onClick(View view) {
        view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
        this.adapter.listener.invoke(this.headlineId, this.prefix);
    }
}
