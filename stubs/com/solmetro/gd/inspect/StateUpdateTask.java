// Stand-in for a device-security helper of the secure-container SDK runtime (a class the runtime's
// native checks reach through the SDK's Java callbacks): the first match of a regular expression in a text.
package com.solmetro.gd.inspect;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class StateUpdateTask {

    private static final StateUpdateTask instance = new StateUpdateTask();

    public static StateUpdateTask getInstance() {
        return instance;
    }

    /** The first match of pattern in text, or null. */
    public String getMatch(String text, String pattern) {
        Matcher matcher = Pattern.compile(pattern).matcher(text);
        return matcher.find() ? matcher.group() : null;
    }
}
