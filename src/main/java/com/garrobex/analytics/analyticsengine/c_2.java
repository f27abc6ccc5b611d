package com.garrobex.analytics.analyticsengine;

import com.solmetro.gd.kloes.hbfhc;

/**
 * Check for GNP token received within timeout
 */
class c_2 implements Runnable {
    final fdyxd c;

    c_2(fdyxd session) {
        this.c = session;
    }

    @Override
    public void run() {
        try {
            // Acts only when c0 is set and the token is null or blank. A token made only of
            // whitespace counts as missing.
            if (this.c.c0 && (this.c.u == null || this.c.u.trim().length() == 0)) {
                fdyxd.access$179800(this.c);
            }
        } catch (Exception e) {
            hbfhc.qkduk(this.c.a0, ("Exception while checking timeout for GNP Token: " + e.getLocalizedMessage()));
        }
    }
}
