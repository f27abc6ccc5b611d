/*
 * Two-state toggle with independent enabled and active flags, both false until set; nothing stops
 * a disabled toggle from being active.
 */
package com.belrozo.videobox.conference.viewmodel.state;

/**
 * 状态，应用于两种状态的 toggle
 */
public class ToggleStateInfo2 {
    // 当前按钮是否可以使用
    private boolean enabled;
    // 当前按钮是否处于激活状态
    private boolean active;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isActive() {
        return active;
    }
}
