// Stand-in for the secure-container SDK runtime's analytics (BIS) internals (an obfuscated class
// of the runtime): the battery monitor the analytics start registers.
package com.solmetro.gd.efxoe;

public class mjbm extends com.solmetro.gd.lqnsz.yfdke {
}
