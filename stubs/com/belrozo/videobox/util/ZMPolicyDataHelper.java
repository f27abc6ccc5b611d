// Stands in for the native policy store: the user's and the admin's settings by policy id. A query
// succeeds once a value is stored; a value the admin set is marked mandatory and the user can't
// change it.
package com.belrozo.videobox.util;

import androidx.annotation.NonNull;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class ZMPolicyDataHelper {
    private static final ZMPolicyDataHelper INSTANCE = new ZMPolicyDataHelper();

    public static class BooleanQueryResult {
        private final boolean success;
        private final boolean result;
        private final boolean mandatory;

        public BooleanQueryResult(boolean success, boolean result, boolean mandatory) {
            this.success = success;
            this.result = result;
            this.mandatory = mandatory;
        }

        public boolean isSuccess() {
            return success;
        }

        public boolean getResult() {
            return result;
        }

        public boolean isMandatory() {
            return mandatory;
        }
    }

    public static class IntQueryResult {
        private final boolean success;
        private final int result;
        private final boolean mandatory;

        public IntQueryResult(boolean success, int result, boolean mandatory) {
            this.success = success;
            this.result = result;
            this.mandatory = mandatory;
        }

        public boolean isSuccess() {
            return success;
        }

        public int getResult() {
            return result;
        }

        public boolean isMandatory() {
            return mandatory;
        }
    }

    private final Map<Integer, Boolean> mBooleans = new HashMap<>();
    private final Map<Integer, Integer> mInts = new HashMap<>();
    private final Set<Integer> mMandatory = new HashSet<>();

    @NonNull
    public static ZMPolicyDataHelper getInstance() {
        return INSTANCE;
    }

    @NonNull
    public BooleanQueryResult queryBooleanPolicy(int id) {
        Boolean v = mBooleans.get(id);
        return new BooleanQueryResult(v != null, v != null && v, mMandatory.contains(id));
    }

    @NonNull
    public IntQueryResult queryIntPolicy(int id) {
        Integer v = mInts.get(id);
        return new IntQueryResult(v != null, v == null ? 0 : v, mMandatory.contains(id));
    }

    /** Stores the user's value; false (nothing stored) when the admin's value is mandatory. */
    public boolean setBooleanPolicy(int id, boolean value) {
        if (mMandatory.contains(id)) {
            return false;
        }
        mBooleans.put(id, value);
        return true;
    }

    public boolean setIntPolicy(int id, int value) {
        if (mMandatory.contains(id)) {
            return false;
        }
        mInts.put(id, value);
        return true;
    }

    /** A fresh store (the engine restarting with no settings). */
    public void reset() {
        mBooleans.clear();
        mInts.clear();
        mMandatory.clear();
    }

    /** The admin sets a value the user can't change (what the account's policy pushes). */
    public void setMandatoryBooleanPolicy(int id, boolean value) {
        mBooleans.put(id, value);
        mMandatory.add(id);
    }
}
