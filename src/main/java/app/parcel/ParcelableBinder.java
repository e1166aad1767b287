/*
 * Parcelable that writes itself into a parcel as a strong binder reference, creating its binder
 * object on the first write; onUpdate does nothing in this class.
 */
package app.parcel;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

public class ParcelableBinder implements Parcelable {
    public BinderInterface binder;

    public final int describeContents() {
        return 0;
    }

    public void onUpdate(int i, Bundle bundle) {
    }

    public final void writeToParcel(Parcel parcel, int i) {
        synchronized (this) {
            // Creating the stub lazily under the lock means concurrent writes share one
            // BinderStub, so every parcel carries the same binder.
            if (this.binder == null) {
                this.binder = new BinderStub(this);
            }
            parcel.writeStrongBinder(this.binder.asBinder());
        }
    }

    public static final Parcelable.Creator<ParcelableBinder> CREATOR = new android.support.v4.media.a_2(8);
}
