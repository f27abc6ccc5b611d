// Stand-in for the secure-container SDK runtime's analytics (BIS) internals (an obfuscated class
// of the runtime): a start-up task of the analytics start.
package com.solmetro.gd.xhxvb;

public class hbfhc {
}
