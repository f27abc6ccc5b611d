// Stand-in for the secure-container SDK runtime's analytics (BIS) internals (an obfuscated class
// of the runtime): the usage tracker.
package com.solmetro.gd.ffwnz;

public class hbfhc {
}
