// Stand-in for the secure-container SDK runtime's analytics (BIS) internals (an obfuscated class
// of the runtime): the session cache the analytics start registers.
package com.solmetro.gd.npgvd;

public class vzw extends com.solmetro.gd.hdyaf.hbfhc {
}
