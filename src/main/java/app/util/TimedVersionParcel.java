/*
 * Holds a version triple, a timestamp and flags, and writes them to a Parcel as fields 2 to 6.
 */
package app.util;

import android.os.Parcel;
import android.os.Parcelable;
import app.parcel.BaseParcelable;

public final class TimedVersionParcel extends BaseParcelable {
    public static final Parcelable.Creator<TimedVersionParcel> CREATOR = new CheckLinkJob(8);
    public final int flags;
    public int major;
    public final int minor;
    public final int patch;
    public final long timestamp;

    /**
     * The constructor takes flags before timestamp, while the parcel writes timestamp as field 5
     * and flags as field 6.
     */
    public TimedVersionParcel(int major, int minor, int patch, int flags, long timestamp) {
        this.major = major;
        this.minor = minor;
        this.patch = patch;
        this.timestamp = timestamp;
        this.flags = flags;
    }

    @Override
    public void writeToParcel(Parcel parcel, int writeFlags) {
        // finishObject uses this start position to close everything written after it.
        int start = ParcelWriter.beginObject(parcel, 20293);
        int value = this.major;
        ParcelWriter.writeHeader(parcel, 2, 4);
        parcel.writeInt(value);
        value = this.minor;
        ParcelWriter.writeHeader(parcel, 3, 4);
        parcel.writeInt(value);
        value = this.patch;
        ParcelWriter.writeHeader(parcel, 4, 4);
        parcel.writeInt(value);
        long time = this.timestamp;
        // The timestamp header declares 8 bytes for writeLong, while each int field declares 4.
        ParcelWriter.writeHeader(parcel, 5, 8);
        parcel.writeLong(time);
        value = this.flags;
        ParcelWriter.writeHeader(parcel, 6, 4);
        parcel.writeInt(value);
        ParcelWriter.finishObject(parcel, start);
    }
}
