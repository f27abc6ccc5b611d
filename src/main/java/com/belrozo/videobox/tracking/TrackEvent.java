/*
 * Holds one usage event: four header ints and five sparse maps of typed fields keyed by integer
 * field id. Instances come only from the nested Builder, because the constructor is private.
 * track() hands the event to MonitorLogService.eventTrack and returns its result. The header is
 * fixed once built, but the maps are the builder's own objects and stay mutable through the
 * getters.
 */
package com.belrozo.videobox.tracking;

import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.util.SparseIntArray;

import androidx.annotation.NonNull;
import androidx.collection.SparseArrayCompat;

import com.belrozo.videobox.ptapp.MonitorLogService;

public class TrackEvent {
    /**
     * Holds -1, the same value setHeaderShort writes into the sub when no sub is given.
     */
    private static final int UNSET = -1;

    private final int module;
    private final int action;
    private final int type;
    private final int sub;
    /**
     * Each map holds at most one value per field id. The same id may still appear in several maps,
     * since each value type has its own map.
     */
    private final SparseBooleanArray boolParams;
    private final SparseIntArray intParams;
    private final SparseArrayCompat<Long> longParams;
    private final SparseArray<String> stringParams;

    private final SparseArray<Double> doubleParams;

    /**
     * Module
     */
    public int getModule() {
        return module;
    }

    /**
     * Type
     */
    public int getType() {
        return type;
    }

    /**
     * Action
     */
    public int getAction() {
        return action;
    }

    /**
     * Bool type of event field
     */
    public SparseBooleanArray getBoolParams() {
        // Returns the live map, not a copy, as do the other map getters, so changes made through
        // it alter this event.
        return boolParams;
    }

    /**
     * Double type of event field
     */
    public SparseArray<Double> getDoubleParams() {
        return doubleParams;
    }

    /**
     * Int type of event field
     */
    public SparseIntArray getIntParams() {
        return intParams;
    }

    /**
     * Long type of event field
     */
    public SparseArrayCompat<Long> getLongParams() {
        return longParams;
    }

    /**
     * String type of event field
     */
    public SparseArray<String> getStringParams() {
        return stringParams;
    }

    /**
     * Sub
     */
    public int getSub() {
        return sub;
    }

    /**
     * Passes this event to MonitorLogService.eventTrack and returns its boolean unchanged; the
     * callers in MeetingTrack ignore the result.
     */
    public boolean track() {
        return MonitorLogService.eventTrack(this);
    }

    /**
     * Stores the given maps without copying them.
     */
    private TrackEvent(int module, int action, int type, int sub,
                       SparseBooleanArray boolParams,
                       SparseIntArray intParams,
                       SparseArrayCompat<Long> longParams,
                       SparseArray<String> stringParams,
                       SparseArray<Double> doubleParams) {
        this.module = module;
        this.action = action;
        this.type = type;
        this.sub = sub;
        this.boolParams = boolParams;
        this.intParams = intParams;
        this.longParams = longParams;
        this.stringParams = stringParams;
        this.doubleParams = doubleParams;
    }

    /**
     * The header ints stay 0 until setHeader or setHeaderShort is called, and all maps start
     * empty.
     */
    public static class Builder {
        private int module;
        private int action;
        private int type;
        private int sub;
        @NonNull
        private SparseBooleanArray boolParams = new SparseBooleanArray();
        @NonNull
        private SparseIntArray intParams = new SparseIntArray();
        @NonNull
        private SparseArrayCompat<Long> longParams = new SparseArrayCompat<>();
        @NonNull
        private SparseArray<String> stringParams = new SparseArray<>();
        @NonNull
        private SparseArray<Double> doubleParams = new SparseArray<>();

        @NonNull
        public Builder setHeader(int module, int action, int type, int sub) {
            this.module = module;
            this.action = action;
            this.type = type;
            this.sub = sub;
            return this;
        }

        @NonNull
        public Builder setHeaderShort(int module, int action, int type) {
            this.module = module;
            this.action = action;
            this.type = type;
            // A short header always gets sub -1, so callers cannot tell it apart from an explicit
            // setHeader call with sub -1.
            this.sub = -1;
            return this;
        }

        /**
         * @param key field id
         * @param val value
         */
        @NonNull
        public Builder putBool(int key, boolean val) {
            // A repeated key replaces the earlier value, and the same holds for every put method
            // here; the last call wins.
            boolParams.put(key, val);
            return this;
        }

        /**
         * @param key field id
         * @param val value
         */
        @NonNull
        public Builder putInt(int key, int val) {
            intParams.put(key, val);
            return this;
        }

        /**
         * @param key field id
         * @param val value
         */
        @NonNull
        public Builder putLong(int key, long val) {
            // The long is autoboxed to Long for SparseArrayCompat, just as putDouble boxes to
            // Double.
            longParams.put(key, val);
            return this;
        }

        /**
         * @param key field id
         * @param val value
         */
        @NonNull
        public Builder putString(int key, String val) {
            stringParams.put(key, val);
            return this;
        }

        /**
         * @param key field id
         * @param val value
         */
        @NonNull
        public Builder putDouble(int key, double val) {
            doubleParams.put(key, val);
            return this;
        }

        @NonNull
        public TrackEvent build() {
            // Hands over the builder's own maps, so puts made after build, or a second build,
            // would share and change the same maps. Every method in MeetingTrack uses a fresh
            // builder per event.
            return new TrackEvent(module, action, type, sub, boolParams, intParams, longParams, stringParams,
                    doubleParams);
        }
    }
}
