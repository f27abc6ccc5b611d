// Stand-in for the secure-container SDK runtime's analytics (BIS) internals (an obfuscated class
// of the runtime): the clock the analytics start registers.
package com.solmetro.gd.bsvvm;

public class hbfhc extends com.solmetro.gd.zwn.yjh {
}
