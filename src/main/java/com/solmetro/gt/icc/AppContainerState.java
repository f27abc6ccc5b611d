/*
 * Mutable snapshot of container flags handed to the ICC controller with each received intent; a
 * caller sets the flags it knows and the rest keep their defaults.
 */
package com.solmetro.gt.icc;

/**
 * The container's state as the ICC layer sees it when a message arrives. A new state is
 * provisioned and unlocked; a locked container also locks ICC.
 */
public class AppContainerState {
    private boolean containerLocked;
    /**
     * Starts true, so a state built without setters counts as provisioned.
     */
    private boolean provisioned = true;
    private boolean wiped;
    private boolean remoteLocked;

    public AppContainerState() {
    }

    public boolean isContainerLocked() {
        return containerLocked;
    }

    public void setContainerLocked(boolean locked) {
        containerLocked = locked;
    }

    /**
     * Reads the same field as isContainerLocked, so there is no separate ICC lock to set.
     */
    public boolean isICCLocked() {
        return containerLocked;
    }

    public boolean isProvisioned() {
        return provisioned;
    }

    public void setProvisioned(boolean provisioned) {
        this.provisioned = provisioned;
    }

    public boolean isWiped() {
        return wiped;
    }

    public void setWiped(boolean wiped) {
        this.wiped = wiped;
    }

    public boolean isRemoteLocked() {
        return remoteLocked;
    }

    public void setRemoteLocked(boolean remoteLocked) {
        this.remoteLocked = remoteLocked;
    }
}
