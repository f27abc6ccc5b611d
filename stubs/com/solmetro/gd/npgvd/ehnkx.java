// Stand-in for the secure-container SDK runtime's analytics (BIS) internals (an obfuscated class
// of the runtime): the analytics logger service, which reports through the push callback helper.
package com.solmetro.gd.npgvd;

public class ehnkx {

    private final hzzdh callbackHelper;

    public ehnkx(hzzdh callbackHelper) {
        this.callbackHelper = callbackHelper;
    }

    public hzzdh getCallbackHelper() {
        return callbackHelper;
    }
}
