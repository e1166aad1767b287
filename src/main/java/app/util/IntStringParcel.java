/*
 * An immutable int-and-string pair, written to a Parcel as numbered fields: the number as field 1
 * and the label as field 2.
 */
package app.util;

import android.os.Parcel;
import android.os.Parcelable;
import app.parcel.BaseParcelable;

public final class IntStringParcel extends BaseParcelable {
    public static final Parcelable.Creator<IntStringParcel> CREATOR = new CheckLinkJob(23);
    public final String label;
    public final int number;

    public IntStringParcel(int number, String label) {
        this.number = number;
        this.label = label;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // finishObject needs the position returned here to close the object written between the
        // two calls.
        int start = ParcelWriter.beginObject(parcel, 20293);
        int value = this.number;
        ParcelWriter.writeHeader(parcel, 1, 4);
        parcel.writeInt(value);
        ParcelWriter.writeString(parcel, 2, this.label);
        ParcelWriter.finishObject(parcel, start);
    }
}
