package C2;

/**
 * Thin class under the minified name the decompiled code uses for kotlin.NoWhenBranchMatchedException
 * (kotlin-stdlib).
 */
public class b_2 extends kotlin.NoWhenBranchMatchedException {
}
