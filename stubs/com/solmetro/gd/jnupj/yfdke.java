// Stand-in for the secure-container SDK runtime's analytics (BIS) internals (an obfuscated class
// of the runtime): the analytics key store.
package com.solmetro.gd.jnupj;

public class yfdke {
}
