// Stand-in for the secure-container SDK runtime's state holder: answers whether the container has
// been wiped (from GDAndroid's state).
package com.solmetro.gd.utils;

import com.solmetro.gd.GDAndroid;

public final class GDSDKState {

    private static final GDSDKState instance = new GDSDKState();

    private GDSDKState() {
    }

    public static GDSDKState getInstance() {
        return instance;
    }

    public boolean isWiped() {
        return GDAndroid.getInstance().isWiped();
    }
}
