/*
 * Looks up an index against the fixed values 1 to 3.
 */
package app.util;

public abstract class LevelLookupThree {
    // Maps a zero-based index to its one-based value, defaulting to 1.
    public static final int lookupLevel(int index) {
        int[] values = new int[]{1, 2, 3};
        int count = values.length;
        int position = 0;

        while(true) {
            if (position >= count) {
                index = 1;
                break;
            }

            int value = values[position];
            int zeroBased = value - 1;
            if (value == 0) {
                throw null;
            }
            // Index 0 matches value 1 and index 2 matches value 3. Index 3, or any negative index,
            // misses every value, so 1 is returned.
            if (zeroBased == index) {
                index = value;
                break;
            }

            ++position;
        }

        return index;
    }
}
