/*
 * Runnable that, each time it runs, calls onPushChannelTimeout on the shared StateUpdateTask if a
 * push token is still pending but absent; it reads the session's fields as they are at run time.
 */
package com.garrobex.analytics.analyticsengine;

import com.solmetro.gd.kloes.hbfhc;

/**
 * Check for GNP token received within timeout
 */
class TokenTimeoutChecker implements Runnable {
    final StateUpdateTask session;

    TokenTimeoutChecker(StateUpdateTask session) {
        this.session = session;
    }

    @Override
    public void run() {
        try {
            // Acts only when tokenPending is set and the token is null or blank. A token made only of
            // whitespace counts as missing.
            if (this.session.tokenPending && (this.session.pushToken == null || this.session.pushToken.trim().length() == 0)) {
                this.session.onPushChannelTimeout();
            }
        } catch (Exception e) {
            // Failures are not rethrown, so the runner never sees them; the message goes to
            // hbfhc.qkduk with the session's ownerClass.
            hbfhc.qkduk(this.session.ownerClass, ("Exception while checking timeout for GNP Token: " + e.getLocalizedMessage()));
        }
    }
}
