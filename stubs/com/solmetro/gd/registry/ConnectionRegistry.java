// Stand-in for the secure-container SDK runtime: its text helpers and the debug-check switch.
package com.solmetro.gd.registry;

public final class ConnectionRegistry {
    private static volatile boolean checkEnabled;

    private ConnectionRegistry() {
    }

    public static boolean isNullOrEmpty(String text) {
        return text == null || text.trim().isEmpty();
    }

    /** Whether preconditions are checked before storage is read (on in debug runs). */
    public static boolean isCheckEnabled() {
        return checkEnabled;
    }

    public static void setCheckEnabled(boolean enabled) {
        checkEnabled = enabled;
    }
}
