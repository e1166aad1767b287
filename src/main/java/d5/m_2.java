package d5;

import kotlin.Unit;

/**
 * Thin class under the minified name the decompiled code uses for kotlin.Unit (kotlin-stdlib):
 * its field a is Unit.INSTANCE.
 */
public final class m_2 {
    public static final Unit a = Unit.INSTANCE;

    private m_2() {
    }
}
