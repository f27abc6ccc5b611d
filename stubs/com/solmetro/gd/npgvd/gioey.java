// Stand-in for the secure-container SDK runtime's analytics (BIS) internals (an obfuscated class
// of the runtime): the time tracker, which reports through the push callback helper.
package com.solmetro.gd.npgvd;

public class gioey {

    private final hzzdh callbackHelper;

    public gioey(hzzdh callbackHelper) {
        this.callbackHelper = callbackHelper;
    }

    public hzzdh getCallbackHelper() {
        return callbackHelper;
    }
}
