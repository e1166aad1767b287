/*
 * Keeps a two-way lookup between three d_2 priorities and the ints 0, 1 and 2. A HashMap goes from
 * priority to int, and a SparseArray filled from it once in the static block goes back. getValue
 * and fromValue read these tables and throw when there is no entry.
 */
package priority;

import P1.d_2;

import android.util.SparseArray;

import androidx.datastore.preferences.protobuf.f;

import java.util.HashMap;
import java.util.Set;

public abstract class PriorityMapping {
    public static final HashMap valueByPriority = new HashMap();
    public static final SparseArray priorityByValue;

    static {
        SparseArray sparseArray = new SparseArray();
        priorityByValue = sparseArray;
        valueByPriority.put(d_2.DEFAULT, 0);
        valueByPriority.put(d_2.VERY_LOW, 1);
        valueByPriority.put(d_2.HIGHEST, 2);

        Set keys = valueByPriority.keySet();

        // Inverts each HashMap entry: VERY_LOW stored as 1 becomes key 1, so fromValue(1) returns
        // VERY_LOW.
        for (Object o : keys) {
            sparseArray.append(((Integer) valueByPriority.get((d_2) o)).intValue(), o);
        }

    }

    public static int getValue(d_2 priority) {
        Integer num = (Integer) valueByPriority.get(priority);
        // A d_2 constant that is not put in the static block, or null, finds no entry here.
        if (num == null) {
            throw new IllegalStateException("PriorityMapping is missing known Priority value " + priority);
        }
        return num;
    }

    public static d_2 fromValue(int value) {
        d_2 priority = (d_2) priorityByValue.get(value);
        // Any int other than 0, 1 or 2, such as 5, has no entry.
        if (priority == null) {
            throw new IllegalArgumentException(f.j(value, "Unknown Priority for value "));
        }
        return priority;
    }
}
