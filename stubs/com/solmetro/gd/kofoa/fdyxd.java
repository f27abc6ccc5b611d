// Stand-in for the secure-container SDK runtime's analytics (BIS) internals (an obfuscated class
// of the runtime): the app state.
package com.solmetro.gd.kofoa;

public class fdyxd {
}
