/*
 * Process-wide, append-only record of ICC commands sent within the device, used to recall the most
 * recent one.
 */
package com.solmetro.gt.icc;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Keeps the ICC commands this app has sent to apps on this device, in order. */
public final class IccCommandManager {
    private static final IccCommandManager instance = new IccCommandManager();

    /**
     * The synchronized list makes each single add thread-safe; compound reads still lock it
     * themselves.
     */
    private final List<IccCommand> intraCommandsSent = Collections.synchronizedList(new ArrayList<IccCommand>());

    private IccCommandManager() {
    }

    public static IccCommandManager getInstance() {
        return instance;
    }

    public void cacheIntraCommandSent(IccCommand command) {
        intraCommandsSent.add(command);
    }

    /** The last command sent, or null. */
    public IccCommand getLastIntraCommandSent() {
        // isEmpty and get run under the list's own lock, so no other thread can change the size in
        // between; after caching A then B this returns B.
        synchronized (intraCommandsSent) {
            return intraCommandsSent.isEmpty() ? null : intraCommandsSent.get(intraCommandsSent.size() - 1);
        }
    }
}
