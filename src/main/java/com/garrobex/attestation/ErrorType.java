/*
 * Reasons an attestation step failed; UNKNOWN covers anything not otherwise classed.
 */
package com.garrobex.attestation;

/**
 * Why an attestation step failed.
 */
public enum ErrorType {
    PLAY_SERVICES_UNAVAILABLE,
    PLAY_SERVICES_ERROR,
    NETWORK_ERROR,
    UNKNOWN
}
