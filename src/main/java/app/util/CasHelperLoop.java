/*
 * Wraps CasHelper.compareAndSetObject in the same retry loop: it returns true on a successful swap
 * and false once the field no longer holds expected.
 */
package app.util;

import sun.misc.Unsafe;

public abstract class CasHelperLoop {
    public static final boolean compareAndSetObjectLoop(Unsafe unsafe, PreferencesObserver target, long offset, Object expected, Object update) {
        do {
            if (CasHelper.compareAndSetObject(unsafe, target, offset, expected, update)) {
                return true;
            }
        } while(unsafe.getObject(target, offset) == expected);

        return false;
    }
}
