/*
 * Base for re-authentication commands: holds the params map and, once an ICC manager is given,
 * caches its side channel and DH container store. The no-argument constructor leaves those null
 * until setIccManager is called, so subclasses built that way need that call before using them.
 * The base process reports false.
 */
package com.solmetro.gt.ndkproxy.icc.reauth;

import com.solmetro.gt.containercomms.invoke.SideChannelSignallingServiceImpl;
import com.solmetro.gt.icc.GTServicesException;
import com.solmetro.gt.ndkproxy.icc.GTContainerCrypto;
import com.solmetro.gt.ndkproxy.icc.IccManager;

import java.util.HashMap;
import java.util.Map;

/**
 * A re-authentication message to send or handle: its parameters, and the ICC manager with the
 * side channel and DH containers it is sent or read with.
 */
public abstract class ReauthRequestBaseCommand {
    protected IccManager iccManager;
    protected Map<String, Object> params;
    protected SideChannelSignallingServiceImpl _sideChannel;
    protected HashMap<String, GTContainerCrypto> _dhContainerStore;

    protected ReauthRequestBaseCommand() {
    }

    protected ReauthRequestBaseCommand(IccManager iccManager, Map<String, Object> params) {
        this.params = params;
        if (iccManager != null) {
            setIccManager(iccManager);
        }
    }

    /**
     * Fetches both from the manager at call time; a null manager throws here, which is why the
     * constructor skips it.
     */
    public void setIccManager(IccManager iccManager) {
        this.iccManager = iccManager;
        this._sideChannel = iccManager.getSideChannel();
        this._dhContainerStore = iccManager.getDHStore();
    }

    /** Sends the message; true when it was handled. Handled-side commands have their own process. */
    public boolean process() throws GTServicesException {
        return false;
    }
}
