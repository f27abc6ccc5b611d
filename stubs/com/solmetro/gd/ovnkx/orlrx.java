// Stand-in for the secure-container SDK runtime's analytics (BIS) internals (an obfuscated class
// of the runtime): the event uploader the analytics start registers.
package com.solmetro.gd.ovnkx;

public class orlrx extends com.solmetro.gd.ovnkx.ehnkx {
}
