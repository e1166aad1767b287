/*
 * Holds a count and two strings, and writes them to a Parcel as numbered fields between
 * ParcelWriter.beginObject and finishObject.
 */
package app.util;

import android.os.Parcel;
import android.os.Parcelable;
import app.parcel.BaseParcelable;

public final class GarberexParcel extends BaseParcelable {
    public static final Parcelable.Creator<GarberexParcel> CREATOR = new CheckLinkJob(6);
    public int count;
    public String first;
    public String second;

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        int start = ParcelWriter.beginObject(parcel, 20293);
        ParcelWriter.writeString(parcel, 2, this.first);
        ParcelWriter.writeString(parcel, 3, this.second);
        int value = this.count;
        // The header gives field 4 a size of 4 bytes, which matches the single writeInt that
        // follows.
        ParcelWriter.writeHeader(parcel, 4, 4);
        parcel.writeInt(value);
        ParcelWriter.finishObject(parcel, start);
    }
}
