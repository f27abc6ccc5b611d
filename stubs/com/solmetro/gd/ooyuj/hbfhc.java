// Stand-in for the secure-container SDK runtime's analytics (BIS) internals (an obfuscated class
// of the runtime): the job scheduler the analytics start registers.
package com.solmetro.gd.ooyuj;

public class hbfhc extends com.solmetro.gd.nxoj.hbfhc {
}
