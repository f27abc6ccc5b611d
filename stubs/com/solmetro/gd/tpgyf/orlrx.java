// Stand-in for the secure-container SDK runtime's analytics (BIS) internals (an obfuscated class
// of the runtime): the second event uploader the analytics start registers.
package com.solmetro.gd.tpgyf;

public class orlrx extends com.solmetro.gd.ovnkx.ehnkx {
}
