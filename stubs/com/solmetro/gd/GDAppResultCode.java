// Stand-in for the secure-container SDK runtime: the result codes the runtime gives with a state change
// (here: why the container was locked).
package com.solmetro.gd;

public enum GDAppResultCode {
    GDErrorNone,
    GDErrorBlocked,
    GDErrorWiped,
    GDErrorIdleLockout
}
