// Stand-in for the secure-container SDK runtime's analytics (BIS) internals (an obfuscated class
// of the runtime): the location provider the analytics start registers.
package com.solmetro.gd.yufa;

public class hbfhc extends com.solmetro.gd.ggzlu.hbfhc {
}
