// Stand-in for the secure-container SDK runtime's analytics (BIS) internals (an obfuscated class
// of the runtime): the device facts the analytics start registers.
package com.solmetro.gd.orbnw;

public class hbfhc extends com.solmetro.gd.vbqbi.hbfhc {
}
