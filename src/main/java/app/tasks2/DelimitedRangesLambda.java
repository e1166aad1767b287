/*
 * Finds the next delimiter occurrence in a CharSequence from a start index, using a captured list
 * of delimiter strings. With one delimiter it makes a single h_2.n search. With any other count it
 * walks positions from the clamped start along a range, trying every delimiter at each position in
 * list order, through o_2.e for a String and h_2.q for other CharSequences. The first hit ends the
 * search, and its position and the delimiter's length go into an f, while no hit gives null. The
 * instance keeps only the delimiter list, so it can serve repeated calls with different start
 * indices.
 */
package app.tasks2;

import d5.f;

import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

import kotlin.jvm.internal.Intrinsics;

import x5.h_2;
import x5.o_2;

/**
 * Library branch moved out of app.garberex.SearchPageTask (R8 merged it into that switch): the
 * kotlin-stdlib StringsKt.rangesDelimitedBy inner lambda. The served kotlin-stdlib provides it;
 * this copy is excluded from the build like the other R8 library copies.
 */
final class DelimitedRangesLambda {
    /**
     * The delimiter list. h casts it to List and each element to String, so a non-String element
     * throws ClassCastException when it is reached.
     */
    final Object captured;

    DelimitedRangesLambda(Object captured) {
        this.captured = captured;
    }

    /**
     * arg1 must be a CharSequence and arg2 an Integer; a null arg2 throws NullPointerException
     * when unboxed.
     */
    final Object h(Object arg1, Object arg2) {
        switch (0) {
            // Any kind other than 0 finds the earliest delimiter at or after startIndex. It
            // returns that position paired with the delimiter length, or null when no delimiter
            // occurs. An empty delimiter list takes the scan path and always yields null.
            default: {
                CharSequence charSequence = (CharSequence) arg1;
                int startIndex = (Integer) arg2;
                Intrinsics.checkNotNullParameter(charSequence, "$this$DelimitedRangesSequence");
                List delimiters = (List) this.captured;
                // size picks the search path: exactly 1 takes the direct search, while 0 or more
                // than 1 take the position scan.
                int size = delimiters.size();
                f result = null;
                f match;
                // finds the first delimiter that occurs at or after the start index
                search:
                {
                    // With exactly one delimiter, a direct search replaces the per-position scan.
                    if (size == 1) {
                        int count = delimiters.size();
                        if (count == 0) {
                            throw new NoSuchElementException("List is empty.");
                        }
                        if (count != 1) {
                            throw new IllegalArgumentException("List has more than one element.");
                        }
                        String delimiter = (String) delimiters.get(0);
                        int index = h_2.n(charSequence, delimiter, startIndex, 4);
                        // A negative return leaves match null. Any other value becomes an f of
                        // that index and the delimiter.
                        if (index >= 0) {
                            match = new f(index, delimiter);
                        } else {
                            match = null;
                        }
                    } else {
                        // A negative start is clamped to 0 before the scan range is built. The
                        // single-delimiter path above passes it unchanged.
                        startIndex = startIndex < 0 ? 0 : startIndex;
                        // The range runs from the clamped start to the text length with step 1.
                        // Its s and r are read back as step and last.
                        u5.d_2 range = new u5.f(startIndex, charSequence.length(), 1);
                        boolean isString = charSequence instanceof String;
                        int step = range.s;
                        int last = range.r;
                        // The String and CharSequence loops differ only in the region-match
                        // helper. Both try every delimiter at a position before advancing.
                        if (isString) {
                            // The guard skips the loop when the range is empty. For example, a
                            // start past last gives null at once without trying any delimiter.
                            if (step > 0 && startIndex <= last || step < 0 && last <= startIndex) {
                                while (true) {
                                    Iterator iterator = delimiters.iterator();
                                    Object candidate;
                                    String delimiter;
                                    String text;
                                    // The inner loop stops at the first delimiter in list order
                                    // that matches at startIndex. When two delimiters both match
                                    // at one position, the earlier one in the list wins.
                                    do {
                                        if (!iterator.hasNext()) {
                                            candidate = null;
                                            break;
                                        }
                                        candidate = iterator.next();
                                        delimiter = (String) candidate;
                                        text = (String) charSequence;
                                    } while (!o_2.e(0, startIndex, delimiter.length(), delimiter, text, false));
                                    // candidate is null only when the iterator ran out, meaning no
                                    // delimiter matched at this position.
                                    String found = (String) candidate;
                                    if (found != null) {
                                        match = new f(startIndex, found);
                                        break search;
                                    }
                                    // Stopping when the index equals last keeps it from stepping
                                    // past the end of the range.
                                    if (startIndex == last) {
                                        break;
                                    }
                                    startIndex += step;
                                }
                                match = null;
                            } else {
                                match = null;
                            }
                        } else if (step > 0 && startIndex <= last || step < 0 && last <= startIndex) {
                            while (true) {
                                Iterator iterator = delimiters.iterator();
                                Object candidate;
                                String delimiter;
                                // Same first-match-in-list-order rule as the String loop, with
                                // h_2.q as the test.
                                do {
                                    if (!iterator.hasNext()) {
                                        candidate = null;
                                        break;
                                    }
                                    candidate = iterator.next();
                                    delimiter = (String) candidate;
                                } while (!h_2.q(delimiter, charSequence, startIndex, delimiter.length(), false));
                                String found = (String) candidate;
                                if (found != null) {
                                    match = new f(startIndex, found);
                                    break search;
                                }
                                if (startIndex == last) {
                                    break;
                                }
                                startIndex += step;
                            }
                            match = null;
                        } else {
                            match = null;
                        }
                    }
                }
                // Example: delimiter "--" found at index 7 yields (7, 2).
                if (match != null) {
                    // match.r is cast back to String, and its length is stored with match.q in a
                    // new f.
                    Integer length = ((String) match.r).length();
                    result = new f(match.q, length);
                }
                // null here means no delimiter occurs at or after the start.
                return result;
            }
        }
    }
}
