// Stand-in for the secure-container SDK runtime's analytics (BIS) internals (an obfuscated class
// of the runtime): the timezone gate: jcpqe() is the one gate; wxau() says timezone changes
// are followed (the analytics entitlement is stored).
package com.solmetro.gd.ujgjo;

public class hbfhc {

    private static final hbfhc instance = new hbfhc();

    public static hbfhc jcpqe() {
        return instance;
    }

    public boolean wxau() {
        return com.solmetro.gd.whhmi.yfdke.qkduk();
    }
}
