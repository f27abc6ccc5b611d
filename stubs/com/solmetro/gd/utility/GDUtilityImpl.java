// Stand-in for the secure-container SDK runtime: the runtime utilities object (held by the analytics engine).
package com.solmetro.gd.utility;

public class GDUtilityImpl {
}
