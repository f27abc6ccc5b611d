// Stand-in for the secure-container SDK runtime: which app should be in front after an
// inter-container (ICC) service request.
package com.solmetro.gd.icc;

public enum GDICCForegroundOptions {
    PreferMeInForeground,
    PreferPeerInForeground,
    NoForegroundPreference
}
