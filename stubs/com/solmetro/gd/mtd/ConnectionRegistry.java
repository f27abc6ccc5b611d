// Stand-in for the secure-container SDK runtime's threat-detection (MTD) engine connection: it
// holds the MTD policy the enterprise set and the engine's state (initialized, activated, paused,
// restricted), and collects, in memory, what the sensors report (time, key, value).
package com.solmetro.gd.mtd;

import com.garrobex.security.mtd.policy.MTDPolicy;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class ConnectionRegistry {

    /** One sensor report. */
    public static final class Report {
        public final long time;
        public final String key;
        public final Object value;

        Report(long time, String key, Object value) {
            this.time = time;
            this.key = key;
            this.value = value;
        }
    }

    private static final ConnectionRegistry instance = new ConnectionRegistry();

    private volatile MTDPolicy policy = new MTDPolicy(new HashMap<String, Object>());
    private volatile boolean initialized;
    private volatile boolean activated;
    private volatile boolean paused;
    private volatile boolean restricted;
    private final List<Report> reports = Collections.synchronizedList(new ArrayList<Report>());

    private ConnectionRegistry() {
    }

    public static ConnectionRegistry getInstance() {
        return instance;
    }

    /** The engine starts (the data collector initializes it). */
    void initialize() {
        initialized = true;
    }

    /** The enterprise activates threat detection with a policy (null: keep the current one). */
    public void activate(Map<String, Object> policyValues) {
        if (policyValues != null) {
            policy = new MTDPolicy(policyValues);
        }
        activated = true;
    }

    public void deactivate() {
        activated = false;
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    public void setRestricted(boolean restricted) {
        this.restricted = restricted;
    }

    public MTDPolicy getPolicy() {
        return policy;
    }

    /** refresh: read the latest policy; this engine always holds the latest. */
    public MTDPolicy getPolicy(boolean refresh) {
        return policy;
    }

    public boolean isInitialized() {
        return initialized;
    }

    public boolean isActivated() {
        return activated;
    }

    public boolean isPaused() {
        return paused;
    }

    public boolean isRestricted() {
        return restricted;
    }

    /** A sensor reports value under key at time. */
    public void dbjc(long time, String key, Object value) {
        reports.add(new Report(time, key, value));
    }

    /** The reports collected under key, oldest first. */
    public List<Report> getReports(String key) {
        List<Report> found = new ArrayList<>();
        synchronized (reports) {
            for (Report report : reports) {
                if (report.key.equals(key)) {
                    found.add(report);
                }
            }
        }
        return found;
    }
}
