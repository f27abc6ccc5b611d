// Stand-in for a device-security helper of the secure-container SDK runtime (a class the runtime's
// native checks reach through the SDK's Java callbacks): the package that installed this app ("" when unknown).
package com.solmetro.gd.contextinfo;

import android.content.Context;

public final class ContextInfoProvider {

    private final Context context;

    public ContextInfoProvider(Context context) {
        this.context = context;
    }

    public String getValue() {
        String installer = context.getPackageManager().getInstallerPackageName(context.getPackageName());
        return installer == null ? "" : installer;
    }
}
