/*
 * An immutable pair of strings, written to a Parcel as fields 1 and 2 between
 * ParcelWriter.beginObject and finishObject.
 */
package app.util;

import android.os.Parcel;
import android.os.Parcelable;
import app.parcel.BaseParcelable;

public final class NameValueParcel extends BaseParcelable {
    public static final Parcelable.Creator<NameValueParcel> CREATOR = new CheckLinkJob(25);
    public final String first;
    public final String second;

    public NameValueParcel(String first, String second) {
        this.first = first;
        this.second = second;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // beginObject returns the start position that finishObject needs to close the object.
        int start = ParcelWriter.beginObject(parcel, 20293);
        ParcelWriter.writeString(parcel, 1, this.first);
        ParcelWriter.writeString(parcel, 2, this.second);
        ParcelWriter.finishObject(parcel, start);
    }
}
