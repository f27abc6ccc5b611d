// Stand-in for the secure-container SDK runtime's analytics (BIS) internals (an obfuscated class
// of the runtime): the analytics feature flags.
package com.solmetro.gd.yzras;

public class yfdke {
}
