/*
 * Compare-and-set on an object field through Unsafe that retries while the field still holds the
 * expected value, and gives up once the field holds something else.
 */
package app.util;

import sun.misc.Unsafe;

public abstract class CasHelper {
    public static final boolean compareAndSetObject(Unsafe unsafe, PreferencesObserver target, long offset, Object expected, Object update) {
        do {
            if (unsafe.compareAndSwapObject(target, offset, expected, update)) {
                return true;
            }
        } while(unsafe.getObject(target, offset) == expected);

        return false;
    }
}
