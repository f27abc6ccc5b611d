// Stand-in for the secure-container SDK runtime's analytics (BIS) internals (an obfuscated class
// of the runtime): the location provider slot of the analytics service registry.
package com.solmetro.gd.ggzlu;

public class hbfhc {
}
