// Stand-in for the secure-container SDK runtime's analytics (BIS) internals (an obfuscated class
// of the runtime): the app configuration slot of the analytics service registry.
package com.solmetro.gd.alu;

public class hbfhc {
}
