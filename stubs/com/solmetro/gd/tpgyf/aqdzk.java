// Stand-in for the secure-container SDK runtime's analytics (BIS) internals (an obfuscated class
// of the runtime): the crash reporter.
package com.solmetro.gd.tpgyf;

public class aqdzk {
}
