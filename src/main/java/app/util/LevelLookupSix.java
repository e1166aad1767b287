/*
 * Looks up an index against the fixed values 1 to 6.
 */
package app.util;

public abstract class LevelLookupSix {
    // Maps a zero-based index to its one-based value, defaulting to 1.
    public static final int lookupLevelSix(int index) {
        int[] values = new int[]{1, 2, 3, 4, 5, 6};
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
            // Index 2 matches value 3 and returns 3. Index 6 or -1 matches nothing, so the loop
            // runs off the end and returns 1.
            if (zeroBased == index) {
                index = value;
                break;
            }

            ++position;
        }

        return index;
    }
}
