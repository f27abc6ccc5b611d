// Stand-in for the secure-container SDK runtime's analytics (BIS) internals (an obfuscated class
// of the runtime): the connectivity service.
package com.solmetro.gd.tpgyf;

public class mjbm {
}
