/*
 * Static helpers that read conference and camera state through the conference instance manager and
 * turn it into values the video UI needs: which camera to use and how it faces, display-to-camera
 * rotation, page counts for the gallery, immersive and spotlight pages, the focused video user,
 * and a user's video size. Camera choice runs through getDefaultCameraDevice, which falls back to
 * getDefaultCameraId and so to getValidCameraId, where the session's default device is checked
 * against the session camera list. Page counts divide an ordered user count by the layout
 * manager's items per page and round up. Two static caches, the video padding and the backsplash
 * path, are filled on first successful use and are not reset anywhere in this class.
 */
package com.belrozo.videobox.conference.dispatch;

import android.content.Context;
import android.graphics.Point;
import android.view.Surface;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.nydus.NydusUtil;
import com.belrozo.nydus.VideoSize;
import com.belrozo.nydus.camera.ZMCameraCharacteristic;
import com.belrozo.nydus.camera.ZMCameraMgr;
import com.belrozo.videobox.VideoBoxApplication;
import com.belrozo.videobox.confapp.CmmUser;
import com.belrozo.videobox.confapp.CmmUserList;
import com.belrozo.videobox.confapp.ConfAppProtos;
import com.belrozo.videobox.confapp.MediaDevice;
import com.belrozo.videobox.confapp.VideoSessionMgr;
import com.belrozo.videobox.confapp.ZmNativeUIMgr;
import com.belrozo.videobox.confapp.gr.GRMgr;
import com.belrozo.videobox.confapp.meeting.confhelper.ConfDataHelper;
import com.belrozo.videobox.confapp.meeting.immersive.ZmImmersiveMgr;
import com.belrozo.videobox.confapp.meeting.scene.ZmGalleryLayoutInfo;
import com.belrozo.videobox.confapp.meeting.videoeffects.ZmVideoEffectsMgr;
import com.belrozo.videobox.confapp.meeting.videoeffects.erasebackground.ZmEraseBackgroundMgr;
import com.belrozo.videobox.conference.jni.confinst.IConfInst;
import com.belrozo.videobox.conference.jni.confinst.IDefaultConfContext;
import com.belrozo.videobox.audio.VideoStatusMgr;
import com.belrozo.videobox.conf.confinst.ConfInstMgr;
import com.belrozo.videobox.conf.confinst.ShareUIListenerHub;
import com.belrozo.videobox.util.ZMPolicyDataHelper;
import com.belrozo.videobox.view.video.VideoLayoutMgr;

import java.util.HashSet;
import java.util.List;

import us.belrozo.mdm.MdmPolicyHelper;
import us.zoom.androidlib.data.DeviceModelRank;
import us.zoom.androidlib.utils.ClickUtil;
import us.zoom.androidlib.utils.DeviceUtils;
import us.zoom.androidlib.utils.StringUtils;

public class VideoUtils {
    private static final String TAG = "ZmVideoUtils";

    /**
     * Codes returned by getVideoOrientation: "h" for a preview rotation of 0 or 180 degrees, "v"
     * for any other value.
     */
    private static final String ORIENTATION_HORIZONTAL = "h";
    private static final String ORIENTATION_VERTICAL = "v";
    /**
     * 0 means not yet computed. getVideoPadding replaces it with a negative value for any positive
     * display size, so the computation runs only once per process.
     */
    private static int cachedVideoPadding = 0;

    /**
     * Cached backsplash path. An empty value makes getBacksplashPath ask the session again, so an
     * empty answer from the session is retried on later calls.
     */
    @NonNull
    private static String backsplashPath = "";

    /**
     * An empty or null device id falls back to front facing without asking the camera manager.
     */
    public static int getCameraFacing(boolean isPreviewing) {
        String deviceId = getDefaultCameraDevice(isPreviewing);
        if (StringUtils.isEmptyOrNull(deviceId)) {
            return ZMCameraCharacteristic.FACING_FRONT;
        }
        return ZMCameraMgr.getCameraFacing(deviceId);
    }

    /**
     * The session default device is read only when the caller is previewing, the session has video
     * started or a preview running, or a special share is active. If that read is skipped or
     * yields nothing, the validated id from getDefaultCameraId is used. Without a video session,
     * the camera manager's front camera id is returned directly.
     */
    @Nullable
    public static String getDefaultCameraDevice(boolean isPreviewing) {
        String deviceId = null;
        VideoSessionMgr videoObj = ConfInstMgr.getVideoObj();
        if (videoObj != null) {
            if (isPreviewing || videoObj.isVideoStarted() || videoObj.isPreviewing() || ShareUtils.isSpecialShareActive()) {
                deviceId = videoObj.getDefaultDevice();
            }
            if (StringUtils.isEmptyOrNull(deviceId)) {
                deviceId = getDefaultCameraId();
            }
        } else {
            deviceId = ZMCameraMgr.getFrontCameraId();
        }
        return deviceId;

    }

    /**
     * Returns null only when there is no video session. A candidate id is kept only if some device
     * in the session camera list has the same id; otherwise, including an empty candidate or list,
     * the camera manager's default id is returned.
     */
    @Nullable
    public static String getValidCameraId(boolean isFirst) {
        String deviceId = null;
        VideoSessionMgr videoObj = ConfInstMgr.getVideoObj();
        if (videoObj == null) {
            return null;
        }
        // Stays 0 when there is no default conference context, so the stricter branch is taken
        // unless isFirst is set.
        int reLaunchReason = 0;
        IDefaultConfContext context = ConfInstMgr.getInstance().getDefaultConfContext();
        if (context != null) {
            reLaunchReason = context.getLaunchReason();
        }
        // for these launch reasons an internal camera is accepted as the default device
        if (isFirst || reLaunchReason == 6
                || reLaunchReason == 5 || reLaunchReason == 10
                || reLaunchReason == 11 || reLaunchReason == 12) {
            deviceId = videoObj.getDefaultDevice();
            if (StringUtils.isEmptyOrNull(deviceId)) {
            }

        } else {
            // On this path an internal camera id is dropped, so for example a relaunch with reason
            // 3 cannot keep an internal default device and falls through to the camera manager's
            // default.
            deviceId = videoObj.getDefaultDevice();
            if (ZMCameraMgr.isInternalCameraId(deviceId)) {
                deviceId = null;
            }
        }
        // Example: the default device is "cam2" but the list holds only "cam0" and "cam1", so the
        // loop finds no match and the manager default is returned.
        if (!StringUtils.isEmptyOrNull(deviceId)) {
            List<MediaDevice> camResList = videoObj.getCamList();
            if (camResList != null && camResList.size() > 0) {
                for (int i = 0; i < camResList.size(); i++) {
                    MediaDevice device = camResList.get(i);
                    if (device != null && deviceId.equals(device.getDeviceId())) {
                        return deviceId;
                    }
                }
            }
        }
        return ZMCameraMgr.getDefaultCameraId();
    }

    /**
     * 0 when no video session exists, otherwise the session's own camera count.
     */
    public static int getCameraCount() {
        VideoSessionMgr videoObj = ConfInstMgr.getVideoObj();
        if (videoObj == null) {
            return 0;
        }
        return videoObj.getNumberOfCameras();

    }

    /**
     * Uses the preview rotation of the default camera, so a 90 or 270 degree result, or any value
     * other than 0 and 180, gives "v".
     */
    public static String getVideoOrientation() {
        int orientation = getDisplayRotation(VideoBoxApplication.getNonNullInstance(), true);
        if (orientation == 0 || orientation == 180) {
            return ORIENTATION_HORIZONTAL;
        }
        return ORIENTATION_VERTICAL;
    }

    @Nullable
    public static String getDefaultCameraId() {
        // Passes false, so an internal camera is accepted only for the launch reasons listed in
        // getValidCameraId.
        return getValidCameraId(false);
    }

    /**
     * Layout mode: 1 when the small layout is required or in GR, otherwise 2.
     */

    public static int getLayoutMode() {
        if (AudioHelper.isSmallLayoutRequired()) {
            return 1;
        }
        if (GRMgr.getInstance().isInGR()) {
            return 1;
        }
        return 2;
    }

    /**
     * High rank gives 25 fps, Medium gives 20, and every other rank gives 15.
     */
    public static float getFrameRateByRank() {
        DeviceModelRank rank = DeviceUtils.getDeviceModelRank();
        switch (rank) {
            case High:
                return 25;
            case Medium:
                return 20;
            default:
                return 15;
        }
    }

    /**
     * Example: a 1080 by 2340 display caches -4680. A zero width or height caches -99999 instead,
     * which also stops later recomputation.
     */
    public static int getVideoPadding() {
        if (cachedVideoPadding == 0) {
            int w = ClickUtil.getDisplayWidth(VideoBoxApplication.getNonNullInstance());
            int h = ClickUtil.getDisplayHeight(VideoBoxApplication.getNonNullInstance());
            if (w == 0 || h == 0) {
                cachedVideoPadding = -99999;
            } else {
                cachedVideoPadding = -2 * Math.max(w, h);
            }
        }
        return cachedVideoPadding;
    }

    public static int getGalleryVideoCount() {

        // Without a display size the count is 0. Otherwise the layout manager fills the info
        // object for the full screen with a 4 dp gap, and its count is returned.
        Point point = ClickUtil.getDisplaySize(VideoBoxApplication.getNonNullInstance());
        if (point == null) {
            return 0;
        }
        int width = point.x;
        int height = point.y;
        int padding = ClickUtil.dip2px(VideoBoxApplication.getNonNullInstance(), 4.0F);
        ZmGalleryLayoutInfo info = new ZmGalleryLayoutInfo();
        VideoLayoutMgr.getInstance().calculateLayout(width, height, padding, padding, info);
        return info.getCount();
    }

    /**
     * False while a share is waiting or the small layout is required. When non-video users are
     * hidden, the decision rests on the count of video users; otherwise it needs at least two
     * users in the current user list.
     */
    public static boolean canShowGalleryVideo() {
        boolean canShowSpeak = ShareUtils.isShareWaiting() || AudioHelper.isSmallLayoutRequired();
        if (canShowSpeak) {
            return false;
        }
        boolean hasGalleryUser = AudioHelper.isHideNonVideoUsers();
        boolean isShowSelf = ConfDataHelper.getInstance().ismIsShowMyVideoInGalleryView();
        if (hasGalleryUser) {
            CmmUser my = ConfInstMgr.getMyself();
            int userCount = getVideoUserCountExcludingSelf(ConfInstMgr.getInstance().getActiveConfinstType());
            // The helper count includes self only when self is shown. Example: self sending and
            // shown with three video users gives 3 >= 2, true. Self sending but hidden gives 3 - 1
            // = 2 >= 1, true. Self not sending always needs two others.
            if (isUserSendingVideo(my)) {
                return (isShowSelf && userCount >= 2) || (!isShowSelf && userCount >= 1);
            } else {
                return userCount >= 2;
            }
        }
        CmmUserList userList = ConfInstMgr.getInstance().getCurrentConfInst().getUserList();
        return userList != null && userList.getUserCount() >= 2;
    }

    /**
     * A view-only client on MMR needs just one other video user. Otherwise it needs at least one
     * gallery page for the current layout mode, whose value also sets the minimum user count.
     */
    private static boolean hasViewOnlyVideo() {
        boolean isPlayMMROption = ConfInstMgr.getInstance().getDefaultConfInst().isViewOnlyClientOnMMR();
        if (isPlayMMROption) {
            int userCount = getVideoUserCountExcludingSelf(ConfInstMgr.getInstance().getActiveConfinstType());
            return userCount > 0;
        }
        return getGalleryPageCount(getLayoutMode()) > 0;
    }


    /**
     * Never true for a view-only MMR client or inside GR. Otherwise one user outside the scene set
     * is enough for an immersive page.
     */
    private static boolean hasImmersiveVideo() {
        boolean isPlayMMROption = ConfInstMgr.getInstance().getDefaultConfInst().isViewOnlyClientOnMMR();
        if (isPlayMMROption) {
            return false;
        }
        if (GRMgr.getInstance().isInGR()) {
            return false;
        }
        return getImmersivePageCount(1) > 0;
    }


    /**
     * Only a view-only MMR client has spotlight pages, and at least two spotlighted users are
     * required.
     */
    private static boolean hasSpotlightPageVideo() {
        boolean isPlayMMROption = ConfInstMgr.getInstance().getDefaultConfInst().isViewOnlyClientOnMMR();
        if (!isPlayMMROption) {
            return false;
        }
        return getSpotlightPageCount(2) > 0;

    }


    /**
     * User id 0 is passed through to the effect checks, without reloading effect data.
     */
    public static void refreshVideoState() {
        applyVideoEffects(0L);
    }

    /**
     * Returns true only when manual mode was on with a non-zero selected user and has now been
     * switched off for that user.
     */
    public static boolean stopManualMode() {
        if (GRMgr.getInstance().isInGR()) {
            return false;
        }
        VideoSessionMgr videoObj = ConfInstMgr.getVideoObj();
        if (videoObj == null) {
            return false;
        }
        if (videoObj.isManualMode()) {
            long userId = videoObj.getSelectedUser();
            if (userId != 0) {
                videoObj.setManualMode(false, userId);
                return true;
            }
        }
        return false;
    }


    /**
     * layoutType acts as the minimum user count; below it the result is 0. Otherwise the count is
     * divided by items per page and rounded up. Example: 10 users at 9 per page gives 10 / 9 = 1
     * with remainder 1, so 2 pages.
     */
    private static int getFilteredPageCount(int indexOfSession, boolean selfIncluded, boolean othersIncluded, int layoutType, @Nullable HashSet<Long> setHidden) {
        VideoLayoutMgr videoLayoutMgr = VideoLayoutMgr.getInstance();
        int itemsPerPage = videoLayoutMgr.getItemsPerPage();
        int userCount = ZmNativeUIMgr.getInstance().getOrderedUsersForGalleryView(indexOfSession, selfIncluded, othersIncluded, setHidden).size();
        if (userCount < layoutType) {
            return 0;
        }
        int mod = userCount % itemsPerPage;
        int pageCount = userCount / itemsPerPage;
        return mod == 0 ? pageCount : pageCount + 1;
    }

    private static int getGalleryPageCount(int layoutType) {
        boolean selfIncluded = ConfDataHelper.getInstance().ismIsShowMyVideoInGalleryView();
        // When non-video users are hidden, only users with video are counted.
        boolean othersIncluded = !AudioHelper.isHideNonVideoUsers();
        return getFilteredPageCount(ConfInstMgr.getInstance().getActiveConfinstType(), selfIncluded, othersIncluded, layoutType, null);
    }

    /**
     * Same minimum-count and rounding rule as getFilteredPageCount, applied to the spotlighted
     * user list.
     */
    private static int getSpotlightPageCount(int layoutType) {
        VideoLayoutMgr videoLayoutMgr = VideoLayoutMgr.getInstance();
        int itemsPerPage = videoLayoutMgr.getItemsPerPage();
        int userCount = ZmNativeUIMgr.getInstance().getOrderedUsersForSpolightedView().size();
        if (userCount < layoutType) {
            return 0;
        }
        int mod = userCount % itemsPerPage;
        int pageCount = userCount / itemsPerPage;
        return mod == 0 ? pageCount : pageCount + 1;
    }

    /**
     * Counts session 1 with self and others included, leaving out the users already in the
     * immersive scene, and needs at least one remaining user.
     */
    private static int getImmersivePageCount(int layoutType) {
        HashSet<Long> hideVideoUsers = ZmImmersiveMgr.getInstance().getInSceneUserSet();
        return getFilteredPageCount(1, true, true, layoutType, hideVideoUsers);
    }

    /**
     * Page type 1 is gallery, 2 immersive and 3 spotlight, with the same thresholds as
     * hasVideoForType; any other type gives 0.
     */
    public static int getPageCountByType(int pageType) {
        if (pageType == 1) {
            return getGalleryPageCount(getLayoutMode());
        }
        if (pageType == 2) {
            return getImmersivePageCount(1);
        }
        if (pageType == 3) {
            return getSpotlightPageCount(2);
        }
        return 0;
    }


    /**
     * Self is subtracted only when self is hidden in the gallery, is sending video and the count
     * is above 1. A count of 1 is left at 1 even when that one is self.
     */
    private static int getVideoUserCountExcludingSelf(int indexOfSession) {
        IConfInst confInst = ConfInstMgr.getInstance().getConfInst(indexOfSession);
        int userCount = confInst.getVideoUserCount();
        CmmUser user = confInst.getMyself();
        if (!ConfDataHelper.getInstance().ismIsShowMyVideoInGalleryView()) {
            if (user != null && VideoUtils.isUserSendingVideo(user) && userCount > 1) {
                //排除本人的视频数量
                userCount = userCount - 1;
            }
        }
        return userCount;
    }

    /**
     * A null context gives 0. Otherwise the default camera device, resolved for preview or not,
     * decides the rotation.
     */
    public static int getDisplayRotation(@Nullable Context context, boolean isPreview) {
        if (context == null) {
            return 0;
        }
        String devID = getDefaultCameraDevice(isPreview);
        return getCameraRotation(context, devID);

    }

    /**
     * An empty device id returns 0 before the window manager is queried. The display rotation is
     * mapped inversely, with ROTATION_90 becoming 270 and ROTATION_270 becoming 90, and is then
     * adjusted for the device by NydusUtil.
     */
    public static int getCameraRotation(@Nullable Context context, @Nullable String devID) {
        if (context == null) {
            return 0;
        }
        if (StringUtils.isEmptyOrNull(devID)) {
            return 0;
        }
        int rotation = 0;
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        switch (windowManager.getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_90:
                rotation = 270;
                break;
            case Surface.ROTATION_180:
                rotation = 180;
                break;
            case Surface.ROTATION_270:
                rotation = 90;
                break;
            default:
                rotation = 0;
                break;
        }
        return NydusUtil.getRotation(devID, rotation);
    }

    /**
     * A null id is never front. Otherwise the result is the camera manager's answer.
     */
    public static boolean isFrontCameraId(@Nullable String cameraId) {
        if (cameraId == null) {
            return false;
        }
        if (!ZMCameraMgr.isFrontCamera(cameraId)) {
            return false;
        }
        return true;
    }


    /**
     * Dispatches on the same page types as getPageCountByType; unknown types report no video.
     */
    public static boolean hasVideoForType(int pageType) {
        if (pageType == 1) {
            return hasViewOnlyVideo();
        }
        if (pageType == 2) {
            return hasImmersiveVideo();
        }
        if (pageType == 3) {
            return hasSpotlightPageVideo();
        }
        return false;

    }

    /**
     * Unlike getCameraRotation, the caller's orientation is passed through without mapping the
     * display rotation.
     */
    public static int getRotationForCamera(boolean isPreview, int orientation) {
        return NydusUtil.getRotation(getDefaultCameraDevice(isPreview), orientation);
    }

    /**
     * Fails in GR, without a session, or for user 0. Manual mode is set only when
     * canEnterManualMode allows it, and that permission is the return value.
     */
    public static boolean enableManualMode(long selectUserId) {
        boolean inGr = GRMgr.getInstance().isInGR();
        if (inGr) {
            return false;
        }
        VideoSessionMgr videoObj = ConfInstMgr.getVideoObj();
        if (videoObj == null) {
            return false;
        }
        if (selectUserId == 0) {
            return false;
        }
        boolean bSpeed = canEnterManualMode();
        if (bSpeed) {
            videoObj.setManualMode(true, selectUserId);
        }
        return bSpeed;
    }

    /**
     * 获取用户分辨率
     * Users with a fixed aspect ratio get 16:9 (policy 50 on) or 4:3, swapped for a rotated display;
     * otherwise the resolution from the video status is used.
     */
    @NonNull

    public static VideoSize getVideoSize(int idxOfSession, long userNodeId) {
        long w = 0, h = 0;
        if (AudioHelper.useFixedAspectRatio(idxOfSession, userNodeId)) {
            int controlPolicy = 0;
            // Boolean policy 50, when queried successfully and true, selects 16:9 over 4:3.
            ZMPolicyDataHelper.BooleanQueryResult controlInfo = ZMPolicyDataHelper.getInstance().queryBooleanPolicy(50);
            if (controlInfo.isSuccess() && controlInfo.getResult()) {
                controlPolicy = 1;
            }
            int displayRotation = getDisplayRotation(VideoBoxApplication.getNonNullInstance(), true);
            // Example: policy on with the display at 90 degrees gives w = 16 and h = 9. At 0
            // degrees the pair is swapped to 9 and 16.
            if (displayRotation == 90 || displayRotation == 270) {
                w = controlPolicy == 1 ? 16 : 4;
                h = controlPolicy == 1 ? 9 : 3;
            } else {
                w = controlPolicy == 1 ? 9 : 3;
                h = controlPolicy == 1 ? 16 : 4;
            }

        } else {
            CmmUser user = ConfInstMgr.getUserById(idxOfSession, userNodeId);
            if (user == null) {
                return new VideoSize();
            }
            ConfAppProtos.CmmVideoStatus st = user.getVideoStatusObj();
            if (st == null) {
                return new VideoSize();
            }
            // The packed resolution holds the width above bit 16 and the height in the low 16
            // bits, and -1 means none. Example: 0x050002D0 gives w = 1280 and h = 720. The shift
            // pair sign-extends the low half, so a value of 0x8000 or more turns negative and is
            // rejected below.
            long length = st.getResolution();
            if (length != -1) {
                w = length >> 16;
                h = length << 48 >> 48;
            }
        }
        // A zero or negative dimension yields an empty VideoSize.
        if (h > 0 && w > 0) {

            return new VideoSize((int) h, (int) w);
        }
        return new VideoSize();

    }

    /**
     * 获取当前聚焦的userId
     *
     * @return
     */
    public static long getActiveVideoNodeId() {
        // Starts from the active speaker for index 1. When instance 1 has exactly two clients not
        // on hold, the peer user replaces it.
        IConfInst confInst = ConfInstMgr.getInstance().getBaseDefaultConfInst();
        VideoSessionMgr videoObj = confInst.getVideoObj();
        if (videoObj == null) {
            return 0;
        }
        CmmUserList userList = confInst.getUserList();
        if (userList == null) {
            return 0;
        }
        long userId = VideoStatusMgr.getInstance().getVideoStatusVM().getActiveSpeaker(1);

        if (ConfInstMgr.getInstance().getConfInst(1).getClientWithoutOnHoldUserCount(true) == 2) {
            //忽略已经hold的用户
            CmmUser peerUser = userList.getPeerUser(false, true);
            if (peerUser != null) {
                userId = peerUser.getNodeId();
            }
        }
        // Without a default context the result is 0, even if a speaker was found.
        IDefaultConfContext context = ConfInstMgr.getInstance().getDefaultConfContext();
        if (context == null) {
            return 0;
        }

        boolean isVideoOpen = !context.isAudioOnlyMeeting() && !context.isShareOnlyMeeting();

        boolean hasVideosending = ConfInstMgr.getInstance().getCurrentConfInst().noOneIsSendingVideo();

        // A positive speaker id is returned when the meeting is neither audio-only nor share-only,
        // or when noOneIsSendingVideo reported false.
        if (userId > 0 && (isVideoOpen || !hasVideosending)) {
            return userId;
        }

        // Otherwise the result is the user's own node id while its video is started, and 0 in all
        // other cases.
        if (videoObj.isVideoStarted()) {
            CmmUser user = userList.getMyself();
            if (user == null) {
                return 0;
            }
            return user.getNodeId();
        }
        return 0;
    }


    @NonNull
    public static String getBacksplashPath() {
        // The disabled and GR checks return "" without touching the cache, so a cached path is
        // still kept for later calls.
        if (!AudioHelper.isBacksplashEnabled()) {
            return "";
        }
        if (GRMgr.getInstance().isInGR()) {
            return "";
        }
        if (backsplashPath.isEmpty()) {
            VideoSessionMgr videoObj = ConfInstMgr.getInstance().getBaseDefaultConfInst().getVideoObj();
            if (videoObj == null) {
                return "";
            }
            backsplashPath = videoObj.getBacksplashPath();
        }
        return backsplashPath;
    }

    public static void applyVideoEffects(long userId) {
        applyEffects(userId, false);
    }

    /**
     * Erase-background is checked first, all effect data is reloaded only on request, and then
     * effects are applied on render for the given user.
     */
    public static void applyEffects(long userId, boolean reloadAllEffect) {
        ZmEraseBackgroundMgr.getInstance().checkApplyEB();
        if (reloadAllEffect) {
            ZmVideoEffectsMgr.getInstance().reloadAllData();
        }
        ZmVideoEffectsMgr.getInstance().checkApplyVEOnRender(userId);
    }

    /**
     * When MDM defines a video policy, its value is kept. Otherwise the value is true only for a
     * front camera id. Policy 82 is written only when the result differs from MDM's value.
     * Example: no MDM policy, MDM value false and a front camera gives true, and that true is
     * written.
     */
    public static boolean applyMdmVideoPolicy(@NonNull String deviceId) {
        boolean currentPolicy = MdmPolicyHelper.getVideoPolicyValue();
        boolean mdmPolicy = currentPolicy;
        boolean defaultModel = MdmPolicyHelper.hasVideoPolicy();
        if (!defaultModel) {
            //使用默认策略
            mdmPolicy = VideoUtils.isFrontCameraId(deviceId);
        }
        if (currentPolicy != mdmPolicy) {
            ZMPolicyDataHelper.getInstance().setBooleanPolicy(82, mdmPolicy);
        }
        return mdmPolicy;
    }

    /**
     * 0 when there is no video session.
     */
    public static long whoControlsCamera(long nodeId) {
        VideoSessionMgr videoObj = ConfInstMgr.getVideoObj();
        if (videoObj != null) {
            return videoObj.whoControlTheCam(nodeId);
        }
        return 0;
    }

    /**
     * MMR users, call-in-only users and users in silent mode never count as sending, whatever
     * their video status.
     */
    public static boolean isUserSendingVideo(@Nullable CmmUser user) {
        if (user != null && !user.isMMRUser() && !user.isPureCallInUser()
                //排除被静音用户
                && !user.inSilentMode()) {
            ConfAppProtos.CmmVideoStatus videoStatus = user.getVideoStatusObj();
            return videoStatus != null && videoStatus.getIsSending();
        }
        return false;
    }

    /**
     * Manual mode is refused while the share session has a user id above 0, without a video
     * session, or in leadership mode.
     */
    private static boolean canEnterManualMode() {
        boolean console = ShareUIListenerHub.getInstance().getSession().getUserId() > 0;
        if (console) {
            return false;
        }
        VideoSessionMgr videoObj = ConfInstMgr.getVideoObj();
        if (videoObj == null) {
            return false;
        }
        boolean leadShip = videoObj.isLeadShipMode();
        if (leadShip) {
            return false;
        }
        return true;
    }

    /**
     * Maps 0, 90, 180 and 270 to 0 through 3. Any other value, such as 45, maps to 0, the same as
     * 0 degrees.
     */
    public static int rotationToIndex(int rotation) {
        switch (rotation) {
            case 0:
                return 0;
            case 90:
                return 1;
            case 180:
                return 2;
            case 270:
                return 3;
        }
        return 0;
    }

    /**
     * Inverse of rotationToIndex. An index outside 0 to 3 gives 0 degrees.
     */
    public static int indexToRotation(int indexRotation) {
        switch (indexRotation) {
            case 0:
                return 0;
            case 1:
                return 90;
            case 2:
                return 180;
            case 3:
                return 270;
        }
        return 0;
    }


}
