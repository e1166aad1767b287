package x5;

import java.nio.charset.Charset;

/**
 * Thin class under the minified name the decompiled code uses for kotlin.text.Charsets
 * (kotlin-stdlib): its field a is Charsets.UTF_8.
 */
public final class a_2 {
    public static final Charset a = kotlin.text.Charsets.UTF_8;

    private a_2() {
    }
}
