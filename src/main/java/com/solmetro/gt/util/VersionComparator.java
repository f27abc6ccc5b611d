/*
 * Compares version strings part by part as integers, so "1.2" equals "1.2.0". Non-numeric or empty
 * parts throw NumberFormatException, and a null argument throws too.
 */
package com.solmetro.gt.util;

/** Compares dotted version strings ("2.10" is after "2.9"); missing parts count as 0. */
public class VersionComparator {

    /** Negative, 0 or positive as left is before, equal to or after right. */
    public static Integer compareVersions(String left, String right) {
        String[] a = left.split("\\.");
        String[] b = right.split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            int x = i < a.length ? Integer.parseInt(a[i].trim()) : 0;
            int y = i < b.length ? Integer.parseInt(b[i].trim()) : 0;
            if (x != y) {
                // The first differing part decides; e.g. 2.10 vs 2.9 compares 10 with 9 and
                // returns a positive value.
                return Integer.compare(x, y);
            }
        }
        return 0;
    }
}
