package app.ui;

import androidx.recyclerview.widget.RecyclerView;

import app.billing.ViewState;
import app.ui2.CameraListAdapter;

import kotlin.jvm.internal.Ref;

import android.view.View;

/**
 * One listener class serves two adapters. The kind value decides which adapter cast and payload
 * type apply.
 */
public final class ClickHandler implements View.OnClickListener {
    // Selects which adapter this listener serves.
    public final int kind;
    public final RecyclerView.Adapter target;
    public final Object payload;

    public ClickHandler(RecyclerView.Adapter adapter, Object item, int kind) {
        this.kind = kind;
        this.target = adapter;
        this.payload = item;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                ((GarberexMatchAdapter) this.target).openSerie.invoke((ViewState) this.payload);
                return;
            // Any kind other than 0 assumes a CameraListAdapter with a Ref.ObjectRef payload
            // holding the camera id.
            default:
                CameraListAdapter adapter = (CameraListAdapter) this.target;
                adapter.selectionListener.invoke(((Ref.ObjectRef) this.payload).element);
                return;
        }
    }
}
