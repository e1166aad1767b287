/*
 * Click handler that does nothing, set on news rows that have no links.
 */
package app.garberex;

import android.view.View;

public final class EmptyClickListener implements View.OnClickListener {
    @Override
    public final void onClick(View view) {
    }
}
