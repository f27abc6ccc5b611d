package com.garrobex.analytics.analyticsengine;

import com.solmetro.gd.kloes.hbfhc;

/**
 * Check for GNP token received within timeout
 */
class TokenTimeoutChecker implements Runnable {
    final StateUpdateTask c;

    TokenTimeoutChecker(StateUpdateTask session) {
        this.c = session;
    }

    @Override
    public void run() {
        try {
            // Acts only when c0 is set and the token is null or blank. A token made only of
            // whitespace counts as missing.
            if (this.c.tokenPending && (this.c.pushToken == null || this.c.pushToken.trim().length() == 0)) {
                this.c.onPushChannelTimeout();
            }
        } catch (Exception e) {
            hbfhc.qkduk(this.c.ownerClass, ("Exception while checking timeout for GNP Token: " + e.getLocalizedMessage()));
        }
    }
}
