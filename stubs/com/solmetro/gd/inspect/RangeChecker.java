// Stand-in for a device-security helper of the secure-container SDK runtime (a class the runtime's
// native checks reach through the SDK's Java callbacks): compares two bounds: 1 when the second is above the first, 0 when equal, -1 below.
package com.solmetro.gd.inspect;

public final class RangeChecker {

    private static final RangeChecker instance = new RangeChecker();

    public static RangeChecker getInstance() {
        return instance;
    }

    public int check(double start, double stop) {
        return Integer.signum(Double.compare(stop, start));
    }
}
