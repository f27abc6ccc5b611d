// Stand-in for the secure-container SDK runtime's analytics (BIS) internals (an obfuscated class
// of the runtime): the session cache slot of the analytics service registry.
package com.solmetro.gd.hdyaf;

public class hbfhc {
}
