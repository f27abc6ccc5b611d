// Stand-in for the secure-container SDK runtime's analytics (BIS) internals (an obfuscated class
// of the runtime): the network monitor.
package com.solmetro.gd.tpgyf;

public class ehnkx {
}
