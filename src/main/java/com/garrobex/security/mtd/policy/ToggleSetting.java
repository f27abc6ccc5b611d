/*
 * Holds a single public enabled flag, which starts false.
 */
package com.garrobex.security.mtd.policy;

public class ToggleSetting {
    public boolean mEnabled;

    public ToggleSetting() {
        mEnabled = false;
    }

}
