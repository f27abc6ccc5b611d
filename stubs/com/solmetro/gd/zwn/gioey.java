// Stand-in for the secure-container SDK runtime's analytics (BIS) internals (an obfuscated class
// of the runtime): the policy engine slot of the analytics service registry.
package com.solmetro.gd.zwn;

public class gioey {
}
