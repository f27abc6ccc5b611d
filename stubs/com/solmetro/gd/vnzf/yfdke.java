// Stand-in for the secure-container SDK runtime's analytics (BIS) internals (an obfuscated class
// of the runtime): the continuous-auth participation: odlf() is the one object; ztwf() says
// the user takes part (set by the enterprise's policy, off until then).
package com.solmetro.gd.vnzf;

public class yfdke {

    private static final yfdke instance = new yfdke();

    private volatile boolean participating;

    public static yfdke odlf() {
        return instance;
    }

    public boolean ztwf() {
        return participating;
    }

    public void setParticipating(boolean participating) {
        this.participating = participating;
    }
}
