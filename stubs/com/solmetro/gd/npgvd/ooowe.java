// Stand-in for the secure-container SDK runtime's analytics (BIS) internals (an obfuscated class
// of the runtime): the analytics preferences the analytics start registers.
package com.solmetro.gd.npgvd;

public class ooowe extends com.solmetro.gd.whhmi.pmoiy {
}
