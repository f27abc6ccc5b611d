/*
 * Contract for asking, given a Context, whether Google Play services can be used.
 */
package com.garrobex.attestation.playServices;

import android.content.Context;

/**
 * The Play-services check an attestation implementation library provides.
 */
public interface AttestationPlayServices {

    boolean isPlayServicesAvailable(Context context);
}
