/*
 * Parcels a version code and an array of names, writing them as fields 1 and 2 inside one object
 * header.
 */
package app.util;

import android.os.Parcel;
import android.os.Parcelable;

import app.parcel.ParcelableBase;

public final class StringNamesParcelable extends ParcelableBase {
    public static final Parcelable.Creator<StringNamesParcelable> CREATOR = new CheckLinkJob(13);
    public final int versionCode;
    public final String[] names;

    public StringNamesParcelable(int versionCode, String[] names) {
        this.versionCode = versionCode;
        this.names = names;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        // The returned start position lets finishObjectHeader close the header once both fields
        // are written, so it must stay in scope.
        int start = ParcelWriter.beginObjectHeader(dest, 20293);
        ParcelWriter.writeHeader(dest, 1, 4);
        dest.writeInt(this.versionCode);
        ParcelWriter.writeStringArray(dest, 2, this.names);
        ParcelWriter.finishObjectHeader(dest, start);
    }
}
