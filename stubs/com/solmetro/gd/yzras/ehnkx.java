// Stand-in for the secure-container SDK runtime's analytics (BIS) internals (an obfuscated class
// of the runtime): the analytics feature configuration.
package com.solmetro.gd.yzras;

public class ehnkx {
}
