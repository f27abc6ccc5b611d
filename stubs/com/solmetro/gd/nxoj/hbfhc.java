// Stand-in for the secure-container SDK runtime's analytics (BIS) internals (an obfuscated class
// of the runtime): the job scheduler slot of the analytics service registry.
package com.solmetro.gd.nxoj;

public class hbfhc {
}
