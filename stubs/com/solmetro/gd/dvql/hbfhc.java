// Stand-in for the secure-container SDK runtime's analytics (BIS) internals (an obfuscated class
// of the runtime): one analytics event record: its kind and its JSON.
package com.solmetro.gd.dvql;

import org.json.JSONObject;

public class hbfhc {

    private final String kind;
    private final JSONObject json;

    public hbfhc(String kind, JSONObject json) {
        this.kind = kind;
        this.json = json;
    }

    public String getKind() {
        return kind;
    }

    public JSONObject getJson() {
        return json;
    }
}
