// Stand-in for the secure-container SDK runtime's analytics (BIS) internals (an obfuscated class
// of the runtime): the network state.
package com.solmetro.gd.npgvd;

public class zngm {
}
