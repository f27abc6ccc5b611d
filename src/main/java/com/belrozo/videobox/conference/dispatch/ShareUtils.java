/*
 * Answers share-state questions for the conference UI and wraps the start, stop, pause and resume
 * calls of the share object. The status checks fetch a ShareSessionMgr from ConfInstMgr, either
 * the current one or the one for an instance type such as 4, and compare one status value or flag.
 * Two tip methods run guard checks on audio, role and GR state, then pick a dialog or tip by the
 * share focus mode. getScaledShareBitmap and rotateAndScaleBitmap rotate and shrink a share bitmap
 * to a pixel budget. getActiveShareUser and buildUserAvatar turn the active sharer into a CmmUser
 * and an avatar builder.
 */
package com.belrozo.videobox.conference.dispatch;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Point;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import com.belrozo.nydus.VideoSize;
import com.belrozo.nydus.camera.ZMCameraMgr;
import com.belrozo.videobox.VideoBoxApplication;
import com.belrozo.videobox.audio.ShareStatusMgr;
import com.belrozo.videobox.confapp.CmmUser;
import com.belrozo.videobox.confapp.ConfAppProtos;
import com.belrozo.videobox.confapp.ShareSessionMgr;
import com.belrozo.videobox.confapp.TipMessageType;
import com.belrozo.videobox.confapp.VideoSessionMgr;
import com.belrozo.videobox.confapp.gr.GRMgr;
import com.belrozo.videobox.share.ShareAppMgr;
import com.belrozo.videobox.confapp.meeting.confhelper.ShareOptionType;
import com.belrozo.videobox.conf.confinst.ConfInstMgr;
import com.belrozo.videobox.conf.confinst.ShareUIListenerHub;
import com.belrozo.videobox.conference.jni.confinst.IConfContext;
import com.belrozo.videobox.conference.jni.confinst.IConfInst;
import com.belrozo.videobox.conference.jni.confinst.IConfStatus;
import com.belrozo.videobox.conference.jni.confinst.IDefaultConfContext;
import com.belrozo.videobox.dialog.PollingDialogUtil;
import com.belrozo.videobox.util.BitmapFileWriter;
import com.belrozo.videobox.view.TipMessageHelper;
import com.belrozo.videobox.view.AvatarView.AvatarViewBuilder;

import java.io.File;

import us.zoom.androidlib.utils.AppDirUtils;
import us.zoom.androidlib.utils.StringUtils;
import us.zoom.videomeetings.R;
/**
 * Each share helper resolves its share object through ConfInstMgr and returns
 * false, null or an empty value when that object is missing, rather than throwing.
 */
public class ShareUtils {
    private static final String TAG = "ZmShareUtils";


    /**
     * Two gates must both pass: the provider's in-meeting switches, then a non-empty file-in URL
     * for that provider. Any option outside the four cases leaves ret false and returns false. A
     * missing default context also gives false.
     */
    public static boolean isShareOptionEnabled(ShareOptionType shareOptionType) {
        IDefaultConfContext confCtx = ConfInstMgr.getInstance().getDefaultConfContext();
        if (confCtx == null) {
            return false;
        }
        boolean ret = false;
        switch (shareOptionType) {
            case SHARE_GOOGLE_DRIVE:
                // Each case needs the provider not switched off and its in-meeting flag on; the
                // flag getters are all called with argument 0.
                ret = !confCtx.isShareGoogleDriveOFF() && confCtx.isGoogleDriveInMeeting(0);
                break;
            case SHARE_ONE_DRIVE:
                ret = !confCtx.isShareOneDriveOFF() && confCtx.isOneDriveInMeetingOn(0);
                break;
            case SHARE_DROPBOX:
                ret = !confCtx.isShareDropBoxOFF() && confCtx.isDropBoxInMeetingOn(0);
                break;
            case SHARE_BOX:
                ret = !confCtx.isShareBoxComOFF() && confCtx.isBoxInMeetingOn(0);
                break;
        }


        if (!ret) {
            return false;
        }
        // Runs only after the first switch passed, so each URL getter is reached only for an
        // option that is already switched on.
        String authURL = null;
        switch (shareOptionType) {
            case SHARE_GOOGLE_DRIVE:
                authURL = confCtx.getShareGoogleDriveFileInASUrl();
                break;
            case SHARE_ONE_DRIVE:
                authURL = confCtx.getShareOneDriveFileInASUrl();
                break;
            case SHARE_DROPBOX:
                authURL = confCtx.getShareDropboxFileInASUrl();
                break;
            case SHARE_BOX:
                authURL = confCtx.getShareBoxFileInASUrl();
                break;
        }
        return !StringUtils.isEmptyOrNull(authURL);
    }

    /**
     * Shows the share focus mode notice: a dialog in focus mode 1, a "seen by anyone" tip in focus mode 2.
     *
     * @param fragmentManager FragmentManager
     */
    public static void showShareSeenByAllTip(@NonNull FragmentManager fragmentManager) {
        // Each guard returns silently. No tip shows before audio is ready, for the host side, or
        // inside a GR session.
        if (!AudioHelper.isAudioReady()) {
            return;
        }

        if (AudioHelper.isHostSide()) {
            return;
        }

        if (ConfInstMgr.getInstance().isInGR()) {
            return;
        }

        ShareSessionMgr shareSessionMgr = ConfInstMgr.getInstance().getShareMgr();
        if (shareSessionMgr == null) {
            return;
        }

        // Focus modes other than 1 and 2 show nothing.
        switch (shareSessionMgr.getShareFocusMode()) {
            case 1:
                PollingDialogUtil.show(fragmentManager, 3);
                return;
            case 2:
                TipMessageHelper.show(fragmentManager,
                        TipMessageType.TIP_SHARE_FOCUS_MODE_SHARE_SEEN_BY_ALL.name(),
                        null,
                        VideoBoxApplication.getNonNullInstance().getString(
                                R.string.zm_tip_focus_mode_my_share_can_be_seen_by_anyone_271449),
                        3000);
                return;
            default:
                return;
        }
    }

    /**
     * Is it in sharing
     *
     * @param confInstType confInstType
     * @return true - in sharing
     */
    public static boolean isSharingOnConfInst(int confInstType) {
        // The share object is looked up for the given instance type, not for the current meeting,
        // so isSharingOnConfInst(4) asks about instance 4 only.
        ShareSessionMgr shareObj = ConfInstMgr.getShareObj(confInstType);
        if (shareObj == null) {
            return false;
        }

        return 3 == shareObj.getVisibleShareStatus();
    }

    /**
     * Used to check whether share remote control is allowed
     */
    public static boolean hasRemoteControlPrivilege() {
        // The check order matters: GR and the share status are tested before getMyself and the
        // session lookup are reached.
        if (ConfInstMgr.getInstance().isInGR()) {
            return false;
        }

        // The share object comes from the base default instance, while the local node id on the
        // next lines comes from the current instance.
        ShareSessionMgr shareSessionMgr = ConfInstMgr.getInstance().getBaseDefaultConfInst().getShareObj();
        if (shareSessionMgr == null) {
            return false;
        }
        int status = shareSessionMgr.getVisibleShareStatus();
        if (status != 3) {
            return false;
        }
        IConfInst confInstMgr = ConfInstMgr.getInstance().getCurrentConfInst();
        if (confInstMgr.getMyself() == null) {
            return false;
        }
        long localNodeid = confInstMgr.getMyself().getNodeId();
        // The privilege is asked for the user id of the session held by ShareUIListenerHub, paired
        // with this client's node id.
        return shareSessionMgr.hasRemoteControlPrivilegeWithUserId(
                ShareUIListenerHub.getInstance().getSession().getUserId(), localNodeid);
    }

    public static boolean isSharing() {
        ShareSessionMgr shareSessionMgr = ConfInstMgr.getInstance().getShareMgr();
        if (shareSessionMgr == null) {
            return false;
        }
        int status = shareSessionMgr.getVisibleShareStatus();
        return status == 3;
    }

    public static boolean isShareActive() {
        ShareSessionMgr shareSessionMgr = ConfInstMgr.getShareObj();
        if (shareSessionMgr == null) {
            return false;
        }
        // Unlike isSharing, this reads getShareStatus(true) instead of the visible status, and
        // uses the static getShareObj lookup.
        int status = shareSessionMgr.getShareStatus(true);
        return status == 3;
    }

    public static boolean isShareSending() {
        // Same status test as isShareActive, but on the base default instance's share object.
        ShareSessionMgr shareSessionMgr = ConfInstMgr.getInstance().getBaseDefaultConfInst().getShareObj();
        if (shareSessionMgr == null) {
            return false;
        }
        int status = shareSessionMgr.getShareStatus(true);
        return status == 3;
    }

    public static boolean isDirectShareClient() {
        IConfContext ctx = ConfInstMgr.getInstance().getConfContext();
        if (ctx != null) {
            return ctx.isDirectShareClient();
        }
        return false;
    }

    public static boolean isSharingOrPaused() {
        ShareSessionMgr shareSessionMgr = ConfInstMgr.getInstance().getShareMgr();
        if (shareSessionMgr == null) {
            return false;
        }
        int status = shareSessionMgr.getVisibleShareStatus();
        // True for visible status 3 or 2; a missing share object gives false.
        return status == 3 || status == 2;
    }

    public static boolean isViewingPureComputerAudio() {
        ShareSessionMgr shareSessionMgr = ConfInstMgr.getShareObj();
        if (shareSessionMgr == null) {
            return false;
        }
        return shareSessionMgr.isViewingPureComputerAudio();
    }

    public static boolean isShareWaiting() {
        ShareSessionMgr shareSessionMgr = ConfInstMgr.getShareObj();
        if (shareSessionMgr == null) {
            return false;
        }
        int status = shareSessionMgr.getVisibleShareStatus();
        // True for visible status 2 or 1, so status 3 alone gives false here.
        return status == 2 || status == 1;
    }

    public static boolean isGrMode() {
        return ShareStatusMgr.getInstance().getViewMode() == 2;
    }

    public static boolean isSharingInConf() {
        ShareSessionMgr shareSessionMgr = ConfInstMgr.getInstance().getShareMgr();
        if (shareSessionMgr == null) {
            return false;
        }
        return 3 == shareSessionMgr.getVisibleShareStatus();
    }

    /** In a webinar, attendees may share (the share setting lets everyone share). */
    public static boolean isWebinarShareEnabled() {
        ShareSessionMgr shareSessionMgr = ConfInstMgr.getShareObj();
        // Needs all three: a webinar, a share object, and share setting type 1. A missing share
        // object gives false even in a webinar.
        return AudioHelper.isWebinar() && shareSessionMgr != null && shareSessionMgr.getShareSettingType() == 1;
    }

    public static boolean isSpecialShareActive() {
        ShareSessionMgr shareSessionMgr = ConfInstMgr.getShareObj();
        if (shareSessionMgr != null) {
            int shareStatus = shareSessionMgr.getVisibleShareStatus();
            // Only share session type 5 counts, and only while the visible status is 2 or 1;
            // status 3 returns false.
            if (shareSessionMgr.getShareSessionType() == 5
                    && ((shareStatus == 2 || shareStatus == 1))) {
                return true;
            }
        }
        return false;
    }

    public static boolean isSharePaused() {
        ShareSessionMgr shareSessionMgr = ConfInstMgr.getShareObj();
        if (shareSessionMgr == null) {
            return false;
        }
        return shareSessionMgr.getVisibleShareStatus() == 2;
    }

    public static boolean pauseScreenShare() {
        ShareSessionMgr shareSessionMgr = ConfInstMgr.getShareObj();
        // A missing share object gives false and nothing is paused; otherwise the result of
        // pauseShare is passed back unchanged.
        return shareSessionMgr != null ? shareSessionMgr.pauseShare() : false;
    }

    public static boolean resumeScreenShare() {
        ShareSessionMgr shareSessionMgr = ConfInstMgr.getShareObj();
        return shareSessionMgr != null ? shareSessionMgr.resumeShare() : false;
    }

    public static boolean startScreenShare() {
        // Same pattern as pause and resume: with no share object nothing starts and the caller
        // gets false.
        ShareSessionMgr shareSessionMgr = ConfInstMgr.getShareObj();
        if (shareSessionMgr == null) {
            return false;
        }
        return shareSessionMgr.startShare();
    }

    public static boolean stopScreenShare() {
        ShareSessionMgr shareSessionMgr = ConfInstMgr.getShareObj();
        if (shareSessionMgr == null) {
            return false;
        }
        return shareSessionMgr.stopShare();
    }

    public static boolean isGrHostSharing() {
        // Both GR methods need GR and a share on instance 4. They differ only in whether
        // ShareStatusMgr reports this client as sharing, so at most one of them is true at a time.
        return GRMgr.getInstance().isInGR() && ShareStatusMgr.getInstance().isSharing() && isSharingOnConfInst(4);
    }

    public static boolean isGrParticipantSharing() {
        return GRMgr.getInstance().isInGR() && !ShareStatusMgr.getInstance().isSharing() && isSharingOnConfInst(4);
    }

    /**
     * Shows the "participant started sharing" tip when the share focus mode is 1.
     *
     * @param fragmentManager
     */
    public static void showParticipantShareTip(@NonNull FragmentManager fragmentManager) {
        if (!AudioHelper.isAudioReady()) {
            return;
        }

        // The opposite of showShareSeenByAllTip: this tip is only for the host side.
        if (!AudioHelper.isHostSide()) {
            return;
        }

        if (ConfInstMgr.getInstance().isInGR()) {
            return;
        }

        ShareSessionMgr shareSessionMgr = ConfInstMgr.getInstance().getShareMgr();
        if (shareSessionMgr == null) {
            return;
        }

        // Only focus mode 1 shows this tip. It reuses the seen-by-all tip type as its name, with
        // the participant-start text.
        switch (shareSessionMgr.getShareFocusMode()) {
            case 1:
                TipMessageHelper.show(fragmentManager,
                        TipMessageType.TIP_SHARE_FOCUS_MODE_SHARE_SEEN_BY_ALL.name(),
                        null,
                        VideoBoxApplication.getNonNullInstance().getString(
                                R.string.zm_tip_focus_mode_participant_start_share_271449),
                        3000);
                return;
            default:
                return;
        }
    }

    @NonNull
    public static VideoSize getShareResolution(int confInstType, long userId) {
        ShareSessionMgr shareSessionMgr = ConfInstMgr.getShareObj(confInstType);
        if (shareSessionMgr == null) {
            // A missing share object yields a fresh, default-constructed VideoSize rather than
            // null, which keeps the @NonNull contract.
            return new VideoSize();
        }
        return shareSessionMgr.getShareDataResolution(userId);
    }

    @Nullable
    public static Bitmap getScaledShareBitmap(@NonNull Bitmap bitmap, int desWidth, int desHeight) {

        // Without a video object no rotation is known, and null is returned without touching the
        // input bitmap.
        VideoSessionMgr m = ConfInstMgr.getVideoObj();
        if (m != null) {
            int rotation = VideoUtils.indexToRotation(m.getMcVideoAction());
            Point p = ZMCameraMgr.getBasePoint(desWidth, desHeight);
            // pixel budget: at most 4096 x 4096, reduced by the 0.3 scale tolerance
            int maxPixels = (int) Math.min(p.x * p.y, Math.pow(4096, 2) / Math.pow(1.3f, 2)
            );
            int orgPixels = bitmap.getWidth() * bitmap.getHeight();
            // s is the linear factor that brings the pixel count down to maxPixels. Example: with
            // a 1280x720 budget (921600 pixels) and a 2560x1440 bitmap (3686400 pixels), the ratio
            // is 4 and s = 2, so each side is halved. A bitmap smaller than the budget gives s
            // below 1 and is never enlarged.
            float s = (float) Math.sqrt((orgPixels * 1.0f / maxPixels));
            Bitmap ret = rotateAndScaleBitmap(bitmap, rotation, s);
            return ret == null ? null : ret;
        }
        return null;
    }

    private static void saveBitmapAsJpeg(@NonNull Bitmap bitmap) {
        String destDir = AppDirUtils.getAppDir(VideoBoxApplication.getNonNullInstance());
        BitmapFileWriter.save(bitmap, new File(destDir, "123.jpeg").getAbsolutePath(), 60);
    }

    @Nullable
    private static Bitmap rotateAndScaleBitmap(Bitmap bitmap, int rotation, float scale) {
        // Returns the input as is when there is no rotation and s exceeds 1 by at most 0.3. For
        // example, s = 1.25 keeps the full size, while s = 1.31 scales by 1/1.31.
        if (rotation == 0 && scale - 1 <= 0.3f) {
            return bitmap;
        }

        Matrix matrix = new Matrix();
        if (rotation != 0) {
            matrix.postRotate(rotation);
        }
        if (scale - 1 > 0.3f) {
            float inverse = 1f / scale;
            matrix.postScale(inverse, inverse);
        }
        try {
            Bitmap temp = bitmap;
            // With a rotation the width and height may swap, since createBitmap applies the matrix
            // to the whole source.
            bitmap = Bitmap.createBitmap(temp, 0, 0, temp.getWidth(), temp.getHeight(), matrix, true);
            // The source bitmap is recycled once the new one exists, so callers must not use the
            // bitmap they passed in after a transformed one comes back. When the input is returned
            // unchanged it stays alive.
            temp.recycle();
        } catch (OutOfMemoryError e) {
            bitmap = null;
        }
        if (bitmap == null) {
            return null;
        }
        return bitmap;
    }

    /** A share runs that is not my running share, so the screen can switch to its content. */
    public static boolean canSwitchToShare() {
        return isShareActive() && !ShareAppMgr.getInstance().isSharingOut();
    }

    /** The share's visible state is the given one (1 waiting, 2 paused, 3 running). */
    public static boolean isShareStatus(int status) {
        ShareSessionMgr shareSessionMgr = ConfInstMgr.getShareObj();
        return shareSessionMgr != null && shareSessionMgr.getVisibleShareStatus() == status;
    }

    /** While I share my screen, Back sends the app to the background and the share goes on. */
    public static boolean shouldMoveToBackOnBackPressed() {
        return ShareAppMgr.getInstance().isSharingOut();
    }

    /** In the backstage, a panelist presents there (backstage instance 4). */
    public static boolean isBackstagePresenting() {
        return GRMgr.getInstance().isInGR() && getActiveShareUser(4) != null;
    }

    /** In the backstage, with nobody presenting there: the panelists watch the webinar. */
    public static boolean isWatchingWebinar() {
        return GRMgr.getInstance().isInGR() && getActiveShareUser(4) == null;
    }

    public static boolean isShareBlockedByInfoBarrier(long errorCode) {
        // Bit 0 of errorCode must be set. For example, 5 (binary 101) passes and 4 fails. The
        // share must also be paused, and the conference status must report the info-barrier block.
        if ((errorCode & 1L) == 1L && isSharePaused()) {
            IConfStatus confStatusObj = ConfInstMgr.getInstance().getConfStatus();
            if (confStatusObj != null && confStatusObj.isShareDisabledByInfoBarrier()) {
                return true;
            }
        }
        return false;
    }

    @Nullable
    public static CmmUser getActiveShareUser(int confInstType) {
        ShareSessionMgr shareSessionMgr = ConfInstMgr.getShareObj(confInstType);
        if (shareSessionMgr == null) {
            return null;
        }

        ConfAppProtos.ActiveShareUserInfo activeShareUserInfo =
                shareSessionMgr.getActiveShareUserInfoByType(confInstType);
        if (activeShareUserInfo == null) {
            return null;
        }

        IConfInst confInstMgr = ConfInstMgr.getInstance().getCurrentConfInst();
        // The user id is resolved through the current conference instance, not through the
        // instance of confInstType, so a sharer known only to another instance gives null.
        CmmUser user = confInstMgr.getUserById(activeShareUserInfo.getActiveUserID());
        if (user == null) {
            return null;
        }

        return user;

    }

    @NonNull
    public static AvatarViewBuilder buildUserAvatar(CmmUser user) {
        // user must be non-null, since its screen name is read at once and used as both name and
        // alt text.
        AvatarViewBuilder avatarViewBuilder = new AvatarViewBuilder();
        avatarViewBuilder.setNameAndAlt(user.getScreenName(), user.getScreenName());
        IConfStatus confStatus = ConfInstMgr.getInstance().getConfStatus();
        // A missing conference status counts as avatars allowed here. Only an explicit refusal
        // clears the picture path.
        if ((confStatus != null && !confStatus.isAvatarAllowed())) {
            avatarViewBuilder.setPicPath("");
        } else {
            // Phone-only and H323 users get a fixed drawable instead of a picture path. A phone
            // user is checked first.
            if (user.isPureCallInUser()) {
                avatarViewBuilder.setDrawable(R.drawable.avatar_phone_green, null);
            } else if (user.isH323User()) {
                avatarViewBuilder.setDrawable(R.drawable.zm_h323_avatar, null);
            } else {
                avatarViewBuilder.setPicPath(user.getSmallPicPath());
            }
        }
        return avatarViewBuilder;
    }

    public static boolean isInfoBarrierShareAllowed() {
        IConfStatus confStatusObj = ConfInstMgr.getInstance().getConfStatus();
        // A missing conference status counts as allowed.
        return confStatusObj == null || !confStatusObj.isShareDisabledByInfoBarrier();
    }

    public static boolean isShareFailureCode(int errorCode) {
        // Exactly these six codes count as failures. 1006 is kept apart and checked in
        // isShareDisabledCode.
        return errorCode == 1004
                || errorCode == 1005
                || errorCode == 1010
                || errorCode == 1013
                || errorCode == 1020
                || errorCode == 1027;
    }

    public static boolean isShareDisabledCode(int errorCode) {
        return errorCode == 1006;
    }
}
