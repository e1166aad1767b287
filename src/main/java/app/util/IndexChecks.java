/*
 * Throws IndexOutOfBoundsException only when the first argument exceeds the second; equal values
 * such as (5, 5) pass.
 */
package app.util;

public abstract class IndexChecks {
    public static final void checkToIndex(int toIndex, int startIndex) {
        if (toIndex > startIndex) {
            throw new IndexOutOfBoundsException("toIndex (" + toIndex + ") is greater than size (" + startIndex + ").");
        }
    }
}
