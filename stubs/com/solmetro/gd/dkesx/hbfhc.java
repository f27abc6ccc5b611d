// Stand-in for the secure-container SDK runtime's analytics (BIS) internals (an obfuscated class
// of the runtime): the threat level provider: wxau() is the level, jwxax() its details
// (none until the threat engine reports one).
package com.solmetro.gd.dkesx;

import org.json.JSONObject;

public class hbfhc {

    private volatile String level;
    private volatile JSONObject details;

    public String wxau() {
        return level;
    }

    public JSONObject jwxax() {
        return details;
    }

    /** The threat engine reports a level and its details. */
    public void report(String level, JSONObject details) {
        this.level = level;
        this.details = details;
    }
}
