/*
 * Polls the meeting's user list once a second on the main looper and compares it with the previous
 * snapshot. start takes the first snapshot and posts mCheck. mCheck calls check and then reposts
 * itself, until end removes it. check sorts the ids into joined, left and changed. It then either
 * asks for a full refresh or hands over each non-empty kind in the order joined, left, changed, so
 * every callback arrives on the main thread.
 */
package com.belrozo.videobox.confapp.meeting.optimize;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.conf.confinst.ConfInstMgr;
import com.belrozo.videobox.confapp.CmmUser;
import com.belrozo.videobox.confapp.CmmUserList;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps a participant list up to date without reacting to every single user event: while
 * started it looks at the meeting's users once a second and hands over what changed since the
 * last look, as small batches of user ids per kind (0 joined, 1 left, 2 changed: name or host
 * role), or, when one kind has more users than a small batch holds, as one request to refresh
 * the whole list.
 */
public class ZMConfPListUserEventPolicy {
    /**
     * For each non-empty kind, onSmallBatchUsers comes first and onPerformExtraActionForUsers
     * follows at once with the same event type.
     */
    public interface CallBack {
        /** The users of one kind were all handed over; work for the whole kind may follow. */
        void onPerformExtraActionForUsers(int confInstType, int eventType);

        void onSmallBatchUsers(int confInstType, int eventType, @Nullable Collection<Long> userIds);

        /**
         * From this class force is always true, and the call stands in for all three kinds of that
         * round.
         */
        void onRefreshAll(boolean force);
    }

    private static final int CONF_INST_TYPE = 1;
    private static final long CHECK_INTERVAL_MS = 1000;
    /**
     * A kind is handed over in batches only while it holds at most this many ids; 101 users
     * joining in one round become a single onRefreshAll.
     */
    private static final int SMALL_BATCH_MAX = 100;
    private static final int JOINED = 0;
    private static final int LEFT = 1;
    private static final int CHANGED = 2;

    @NonNull
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    @Nullable
    private CallBack mCallBack;
    /**
     * Node id to "name|host|cohost". This snapshot also serves as the started flag: it is null
     * before start and after end.
     */
    @Nullable
    private Map<Long, String> mLastUsers;
    @NonNull
    private final Runnable mCheck = new Runnable() {
        @Override
        public void run() {
            check();
            // The repost comes after check has finished, so checks run about CHECK_INTERVAL_MS
            // apart, measured from the end of the previous one.
            mHandler.postDelayed(this, CHECK_INTERVAL_MS);
        }
    };

    public void setmCallBack(@Nullable CallBack callBack) {
        mCallBack = callBack;
    }

    /** Starts looking; a second start while started changes nothing. */
    public void start() {
        // Because the snapshot is the started flag, a second start neither resets the baseline nor
        // posts a second loop.
        if (mLastUsers != null) {
            return;
        }
        // Users already present at start form the baseline, so they are never reported as joined.
        mLastUsers = currentUsers();
        mHandler.postDelayed(mCheck, CHECK_INTERVAL_MS);
    }

    public void end() {
        // After this no check is pending, and the cleared snapshot makes the next start take a
        // fresh baseline.
        mHandler.removeCallbacks(mCheck);
        mLastUsers = null;
    }

    private void check() {
        Map<Long, String> last = mLastUsers;
        if (last == null) {
            return;
        }
        Map<Long, String> now = currentUsers();
        // The snapshot moves on before the callback is looked at. Changes seen while no callback
        // is set, or folded into a refresh, are therefore not reported again in the next round.
        mLastUsers = now;
        List<Long> joined = new ArrayList<>();
        List<Long> changed = new ArrayList<>();
        for (Map.Entry<Long, String> user : now.entrySet()) {
            String before = last.get(user.getKey());
            // Example: last {1:"A|false|false", 2:"B|true|false"} and now {2:"B|false|false",
            // 3:"C|false|false"} give joined [3], changed [2] (lost host) and left [1].
            if (before == null) {
                joined.add(user.getKey());
            } else if (!before.equals(user.getValue())) {
                changed.add(user.getKey());
            }
        }
        List<Long> left = new ArrayList<>();
        for (Long userId : last.keySet()) {
            if (!now.containsKey(userId)) {
                left.add(userId);
            }
        }
        CallBack callBack = mCallBack;
        if (callBack == null) {
            return;
        }
        // One kind over SMALL_BATCH_MAX replaces the whole round with a forced refresh, and the
        // other kinds are not handed over either.
        if (joined.size() > SMALL_BATCH_MAX || left.size() > SMALL_BATCH_MAX || changed.size() > SMALL_BATCH_MAX) {
            callBack.onRefreshAll(true);
            return;
        }
        handOver(callBack, JOINED, joined);
        handOver(callBack, LEFT, left);
        handOver(callBack, CHANGED, changed);
    }

    private static void handOver(@NonNull CallBack callBack, int eventType, @NonNull List<Long> userIds) {
        // An empty kind produces neither callback.
        if (userIds.isEmpty()) {
            return;
        }
        callBack.onSmallBatchUsers(CONF_INST_TYPE, eventType, userIds);
        callBack.onPerformExtraActionForUsers(CONF_INST_TYPE, eventType);
    }

    /** The meeting's users now: id to what the list shows of them (name and host role). */
    @NonNull
    private static Map<Long, String> currentUsers() {
        Map<Long, String> users = new HashMap<>();
        CmmUserList list = ConfInstMgr.getInstance().getConfInst(CONF_INST_TYPE).getUserList();
        // A null list gives an empty map, and the next check reads that as every earlier user
        // having left.
        if (list == null) {
            return users;
        }
        int count = list.getUserCount();
        for (int i = 0; i < count; i++) {
            CmmUser user = list.getUserAt(i);
            if (user != null) {
                // The value joins the screen name with the host and co-host flags, e.g.
                // "Ann|true|false", so a rename or a role change alters it. If a node id repeats,
                // the last user's value wins.
                users.put(user.getNodeId(), user.getScreenName() + '|' + user.isHost() + '|' + user.isCoHost());
            }
        }
        return users;
    }
}
