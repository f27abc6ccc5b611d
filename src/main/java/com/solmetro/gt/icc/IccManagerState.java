/*
 * Holder of one int state shared between threads.
 */
package com.solmetro.gt.icc;

/** The ICC manager's state number (0 idle; see ICCControllerImpl for the others). */
public class IccManagerState {
    /**
     * volatile, so a state set on one thread is seen at once by readers on others.
     */
    private volatile int state;

    public IccManagerState() {
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }
}
