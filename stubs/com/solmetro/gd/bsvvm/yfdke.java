// Stand-in for the secure-container SDK runtime's analytics (BIS) internals (an obfuscated class
// of the runtime): the session state.
package com.solmetro.gd.bsvvm;

public class yfdke {
}
