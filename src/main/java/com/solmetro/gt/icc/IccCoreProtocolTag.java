/*
 * Constants-only holder for ICC protocol names, with a private constructor so it is never
 * instantiated.
 */
package com.solmetro.gt.icc;

/** Names of the ICC protocol. */
public final class IccCoreProtocolTag {
    /**
     * The endings an ICC application name has after its package name: the ICC service, the
     * receiving activity, and the implied receiving activity.
     */
    public static final String[] IccApplicationEndings = {
            ".com.solmetro.gd.service.GDIccService",
            ".com.solmetro.gd.GDIccReceivingActivity",
            ".iccReceivingActivity",
    };

    private IccCoreProtocolTag() {
    }
}
