// Stand-in for the secure-container SDK runtime's analytics (BIS) internals (an obfuscated class
// of the runtime): the policy engine the analytics start registers.
package com.solmetro.gd.tpgyf;

public class hbfhc extends com.solmetro.gd.zwn.gioey {
}
