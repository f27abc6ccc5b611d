/*
 * Holds a single public sideload flag, which starts false.
 */
package com.garrobex.security.mtd.policy;

public class SideloadPolicy {
    public boolean mSideloadEnabled;

    public SideloadPolicy()
    {
        mSideloadEnabled = false;
    }

}
