/*
 * Common abstract base for the collectors' broadcast receivers; it adds no members.
 */
package com.garrobex.security.mtd.datacollection;

import android.content.BroadcastReceiver;

abstract class BaseReceiver extends BroadcastReceiver {
}
