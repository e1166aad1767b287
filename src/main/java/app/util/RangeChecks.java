/*
 * Out-of-bounds ends throw IndexOutOfBoundsException first; only an in-bounds range with fromIndex
 * above toIndex, such as (3, 1, 5), throws IllegalArgumentException.
 */
package app.util;

public abstract class RangeChecks {
    public static void checkFromToIndex(int fromIndex, int toIndex, int size) {
        if (fromIndex < 0 || toIndex > size) {
            throw new IndexOutOfBoundsException("fromIndex: " + fromIndex + ", toIndex: " + toIndex + ", size: " + size);
        }
        if (fromIndex > toIndex) {
            throw new IllegalArgumentException(androidx.datastore.preferences.protobuf.f.i(fromIndex, toIndex, "fromIndex: ", " > toIndex: "));
        }
    }
}
