/*
 * Registry of conference instances keyed by an int type, plus the type currently in use
 * (mConfinstType, which starts at 1). getConfInst resolves a type to a registered instance or to a
 * fixed singleton, and most getters go through it or through getCurrentConfInst.
 * updateConfinstType recomputes the current type. releaseConfResource resets the type and empties
 * the registry, but only when GoodSdkUtils reports that SDK is in use. The static helpers at the
 * end are shortcuts to the main meeting or to one instance type.
 */
package com.belrozo.videobox.conf.confinst;

import android.util.SparseArray;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.audio.ConfResourceReleaser;
import com.belrozo.videobox.audio.ShareStatusMgr;
import com.belrozo.videobox.confapp.AudioSessionMgr;
import com.belrozo.videobox.confapp.CmmUser;
import com.belrozo.videobox.confapp.CmmUserList;
import com.belrozo.videobox.confapp.ConfAppProtos;
import com.belrozo.videobox.confapp.ShareSessionMgr;
import com.belrozo.videobox.confapp.VideoSessionMgr;
import com.belrozo.videobox.confapp.bo.BOMgr;
import com.belrozo.videobox.confapp.gr.GRMgr;
import com.belrozo.videobox.confapp.qa.ZoomQAComponent;
import com.belrozo.videobox.conference.jni.annotation.AnnotationSession;
import com.belrozo.videobox.conference.jni.confinst.IConfContext;
import com.belrozo.videobox.conference.jni.confinst.IConfInst;
import com.belrozo.videobox.conference.jni.confinst.IConfStatus;
import com.belrozo.videobox.conference.jni.confinst.IDefaultConfContext;
import com.belrozo.videobox.conference.jni.confinst.IDefaultConfInst;
import com.belrozo.videobox.conference.jni.confinst.IDefaultConfStatus;
import com.belrozo.videobox.conference.jni.confinst.ZmBaseConfInst;
import com.belrozo.videobox.conference.jni.confinst.ZmBoMasterConfInst;
import com.belrozo.videobox.conference.jni.confinst.ZmDefaultConfInst;
import com.belrozo.videobox.conference.jni.confinst.ZmGRConfInst;

import us.zoom.androidlib.app.GoodSdkUtils;

public class ConfInstMgr implements ConfResourceReleaser {
    private static final String TAG = "ZmConfInstMgr";

    /**
     * Filled by putConfInst. Putting the same type again replaces the earlier instance.
     */
    private SparseArray<ZmBaseConfInst> mConfInsts = new SparseArray<>();
    /**
     * Read by getConfInst when it is called with 0, and changed only by updateConfinstType and
     * releaseConfResource.
     */
    private int mConfinstType = 1;

    @Nullable
    private static ConfInstMgr INSTANCE;

    private ConfInstMgr() {
    }
    /**
     * Lazily creates the singleton under the class lock, so concurrent first calls share one
     * instance.
     */
    @NonNull
    public static synchronized ConfInstMgr getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new ConfInstMgr();
        }
        return INSTANCE;
    }

    public void putConfInst(int confinstType, @NonNull ZmBaseConfInst confInst) {
        mConfInsts.put(confinstType, confInst);
    }

    /**
     * Looks only in the registry for the active share's type, with no singleton fallback. An
     * unregistered type gives null, unlike getShareObj(int).
     */
    @Nullable
    public ShareSessionMgr getShareMgr() {
        ShareSessionMgr ret = null;
        
        int activeConfinstType = getActiveConfinstType();
        ZmBaseConfInst confInst = mConfInsts.get(activeConfinstType);
        if (null != confInst) {
            ret = confInst.getShareObj();
        }

        return ret;
    }

    /**
     * Type 0 means the current type. A registered instance wins. Otherwise type 2 maps to the
     * BoMaster singleton, type 4 to the GR singleton, and every other type to the base default.
     * For example, with mConfinstType 4 and nothing registered, getConfInst(0) returns
     * ZmGRConfInst.getInstance().
     */
    @NonNull
    public IConfInst getConfInst(int confinstType) {
        if (confinstType == 0) {
            confinstType = mConfinstType;
        }
        ZmBaseConfInst confInst = mConfInsts.get(confinstType);
        if (null != confInst) {
            return confInst;
        }
        if (confinstType == 2) {
            return ZmBoMasterConfInst.getInstance();
        } else if (confinstType == 4) {
            return ZmGRConfInst.getInstance();
        } else {
            return ZmDefaultConfInst.getBaseDefaultConfInst();
        }
    }

    @Nullable
    public IConfContext getConfContext() {
        return getCurrentConfInst().getConfContext();
    }
    
    @NonNull
    public IConfInst getCurrentConfInst() {
        return getConfInst(mConfinstType);
    }

    @Nullable
    public IConfStatus getConfStatus() {
        return getCurrentConfInst().getConfStatusObj();
    }

    @NonNull
    public synchronized IDefaultConfInst getDefaultConfInst() {
        return ZmDefaultConfInst.getDefaultConfInst();
    }

    @NonNull
    public synchronized IConfInst getBaseDefaultConfInst() {
        return ZmDefaultConfInst.getBaseDefaultConfInst();
    }
    
    @Nullable
    public IDefaultConfStatus getDefaultConfStatus() {
        return getDefaultConfInst().getConfStatusObj();
    }
    
    /**
     * Reads ZmDefaultConfInst directly, so it gives the main meeting's context whatever the
     * current type is.
     */
    @Nullable
    public IDefaultConfContext getDefaultConfContext() {
        return ZmDefaultConfInst.getDefaultConfInst().getConfContext();
    }
    /**
     * check whether current mode is in GR
     */
    public boolean isInGR() {
        return GRMgr.getInstance().isInGR();
    }

    /**
     * Sets the current type to 4 in GR and to 1 otherwise.
     */
    public void updateConfinstType() {
        int curConfinstType = getCurrentConfinstType();
        if (mConfinstType == curConfinstType) {
            return ;
        }

        mConfinstType = curConfinstType;
    }

    private int getCurrentConfinstType() {
        if (GRMgr.getInstance().isInGR()) {
            return 4;
        }

        if (getDefaultConfInst().getVideoObj() != null) {
            // the BO state is queried but its result is not used
            getInstance().getDefaultConfInst().getBOMgr().isInBOMeeting();
        }
        return 1;
    }

    @Override
    public void releaseConfResource() {
        // Without that SDK in use, the type and the registered instances are kept.
        if (!GoodSdkUtils.isUsedGoodSdk()) {
            return;
        }
        mConfinstType = 1;
        for (int i=0;i<mConfInsts.size();i++) {
            ZmBaseConfInst confInst = mConfInsts.valueAt(i);
            confInst.releaseConfResource();
        }
        mConfInsts.clear();
    }

    /**
     * should be matched with the active share
     */
    public int getActiveConfinstType(){
        // When sharing, it starts from the current instance, and otherwise from the base default.
        // If that instance reports an active share user, the user's conf-instance type overrides
        // the instance's own type.
        int activeConfInstType;
        IConfInst confInst;
        if (ShareStatusMgr.getInstance().isSharing()) {
            confInst = getCurrentConfInst();
        }else {
            confInst = getBaseDefaultConfInst();
        }
        activeConfInstType = confInst.getConfinstType();
        ShareSessionMgr shareObj = confInst.getShareObj();
        if (shareObj != null) {
            ConfAppProtos.ActiveShareUserInfo activeShareUserInfo = shareObj.getActiveShareUserInfo();
            if (activeShareUserInfo != null) {
                activeConfInstType = activeShareUserInfo.getConfInstType();
            }
        }
        return activeConfInstType;
    }

    /**
     * Goes through getConfInst, so 0 means the current type and unregistered types fall back to
     * the singletons.
     */
    @Nullable
    public IConfStatus getConfStatus(int confinstType) {
        return getConfInst(confinstType).getConfStatusObj();
    }

    @Nullable
    public ShareSessionMgr getShareMgr(int confinstType) {
        ZmBaseConfInst confInst = mConfInsts.get(confinstType);
        if (null != confInst) {
            return confInst.getShareObj();
        }
        return null;
    }

    @Nullable
    public AudioSessionMgr getAudioMgr(){
        IConfInst confinst = getCurrentConfInst();
        return confinst.getAudioObj();
    }

    /**
     * Null when the type is not registered or has no share session.
     */
    @Nullable
    public synchronized AnnotationSession getAnnotationSession(int confinstType){
        ShareSessionMgr shareSessionMgr = getShareMgr(confinstType);
        return (shareSessionMgr == null) ? null : shareSessionMgr.getAnnotationSession();
    }

    // Short ways to the parts of the running meeting that screens read most. "Default" is the
    // main meeting; a confInstType picks the instance of that type.

    /**
     * True while I am in the main meeting: connected, past verifying the join (a connected
     * meeting at status 3 to 5 is still verifying) and not waiting for the host (8, 9).
     */
    public static boolean isInMeeting() {
        int status = getInstance().getDefaultConfInst().getConfStatus();
        // Besides the excluded statuses, the main instance must also report itself connected.
        return getInstance().getDefaultConfInst().isConfConnected() && (status < 3 || status > 5)
                && status != 8 && status != 9;
    }

    /** This user in the main meeting. */
    @Nullable
    public static CmmUser getMyself() {
        return getInstance().getBaseDefaultConfInst().getMyself();
    }

    /** This user in the conference instance of the given type. */
    @Nullable
    public static CmmUser getMyself(int confInstType) {
        return getInstance().getConfInst(confInstType).getMyself();
    }

    /** A user of the main meeting by node id. */
    @Nullable
    public static CmmUser getUserById(long userId) {
        return getInstance().getBaseDefaultConfInst().getUserById(userId);
    }

    /** A user of the conference instance of the given type by node id. */
    @Nullable
    public static CmmUser getUserById(int confInstType, long userId) {
        return getInstance().getConfInst(confInstType).getUserById(userId);
    }

    @Nullable
    public static CmmUserList getUserList() {
        return getInstance().getBaseDefaultConfInst().getUserList();
    }

    /**
     * The count comes from the main meeting, whatever the current type is.
     */
    public static int getUserCount(boolean includeSelf) {
        return getInstance().getBaseDefaultConfInst().getUserCount(includeSelf);
    }

    /** More than one person is in the main meeting. */
    public static boolean isMultiUser() {
        // Counts me too, so with one other participant the count is 2 and this is true.
        return getUserCount(true) > 1;
    }

    /** This user joined the main meeting view-only (a webinar attendee). */
    public static boolean isViewOnly() {
        CmmUser myself = getMyself();
        // False when my user can't be found.
        return myself != null && myself.isViewOnlyUser();
    }

    /** This user's audio is connected in the main meeting. */
    public static boolean isAudioConnected() {
        CmmUser myself = getMyself();
        // Only audio connect status 2 counts, and a missing user gives false.
        return myself != null && myself.getAudioConnectStatus() == 2;
    }

    @Nullable
    public static VideoSessionMgr getVideoObj() {
        return getInstance().getBaseDefaultConfInst().getVideoObj();
    }

    @Nullable
    public static VideoSessionMgr getVideoObj(int confInstType) {
        return getInstance().getConfInst(confInstType).getVideoObj();
    }

    @Nullable
    public static ShareSessionMgr getShareObj() {
        return getInstance().getBaseDefaultConfInst().getShareObj();
    }

    @Nullable
    public static ShareSessionMgr getShareObj(int confInstType) {
        return getInstance().getConfInst(confInstType).getShareObj();
    }

    @Nullable
    public static ZoomQAComponent getQAComponent() {
        return getInstance().getDefaultConfInst().getQAComponent();
    }

    /** Q&A can be used in the main meeting. */
    public static boolean isQAAvailable() {
        // True only when the main instance returns a non-null Q&A component.
        return getQAComponent() != null;
    }

    @Nullable
    public static BOMgr getBOMgr() {
        return getInstance().getDefaultConfInst().getBOMgr();
    }
}
