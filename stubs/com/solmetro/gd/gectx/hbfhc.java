// Stand-in for the secure-container SDK runtime's analytics (BIS) internals (an obfuscated class
// of the runtime): the app configuration the analytics start registers.
package com.solmetro.gd.gectx;

public class hbfhc extends com.solmetro.gd.alu.hbfhc {
}
