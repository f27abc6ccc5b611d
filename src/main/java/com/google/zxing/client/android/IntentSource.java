/*
 * With only NONE, every scan has the same origin.
 */
package com.google.zxing.client.android;

/**
 * Where the scan was asked from; the scan screen is only opened by the app itself.
 */
enum IntentSource {
    NONE
}
