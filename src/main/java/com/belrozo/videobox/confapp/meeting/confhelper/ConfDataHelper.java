/*
 * Keeps one process-wide object that holds meeting-time UI state: flags for video, sharing, flash
 * light, notices, the waiting room and call-out handling, plus a few numeric values and a per-id
 * counter map. getInstance creates it lazily with double-checked locking on a volatile field.
 * Every caller then reads and writes the same fields through getters and setters. Only instance
 * creation is synchronized; the accessors touch the fields directly. clearInstance can drop the
 * shared object, so the next getInstance starts again from the constructor's defaults.
 */
package com.belrozo.videobox.confapp.meeting.confhelper;

import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.conference.dispatch.AudioHelper;
import com.belrozo.videobox.view.ConfChatAttendeeItem;

import java.util.HashMap;
import java.util.Map;

import us.zoom.androidlib.app.GoodSdkUtils;
import us.zoom.androidlib.utils.StringUtils;

public class ConfDataHelper {
   /**
    * These are the values meant for mIdpVerifyPanelMode. The field starts at 0, which is
    * IdpVerifyPanelMode_Close.
    */
   public static final int IdpVerifyPanelMode_Auth = 1;
   public static final int IdpVerifyPanelMode_Close = 0;
   public static final int IdpVerifyPanelMode_Fail = 3;
   public static final int IdpVerifyPanelMode_Sussess = 2;
   @Nullable
   private static volatile ConfDataHelper mInstance = null;
   private ConfChatAttendeeItem mConfChatAttendeeItem;
   /**
    * Counts how often each non-empty id string has been passed to updateE2EIdMap. Entries stay
    * until clearE2EIdMap empties the map.
    */
   private Map<String, Integer> e2eIdMap;
   private float mCurrentVolume = 0.0F;
   private int mCurrentWindow = 0;
   private int mIdpVerifyPanelMode = 0;
   private boolean mIsAutoCalledOrCanceledCall;
   private boolean mIsCacheCallingOutArchiveStatus;
   private boolean mIsCacheCallingOutRecordBtnStatus;
   /**
    * This field is package-private, unlike the others, so classes in this package can change it
    * without calling setDeviceTestMode.
    */
   boolean mIsDeviceTestMode = false;
   private boolean mIsFirstTimeShowQAhint;
   private boolean mIsFirstTimeUseNonVerbalFeedback;
   private boolean mIsFlashLightOn;
   private boolean mIsKeepFlashLightStatus;
   private boolean mIsLobbyTipHasShown;
   private boolean mIsMuted;
   private boolean mIsMyVideoStarted;
   private boolean mIsNeedHandleCallOutStatusChangedInMeeting;
   private boolean mIsPlayWhenReady;
   private boolean mIsShowMyVideoInGalleryView;
   private boolean mIsUserCloseLegelNoticeAnnotate;
   private boolean mIsUserCloseLegelNoticeShareScreen;
   private boolean mIsUserCloseLegelNoticeWhiteBoard;
   private boolean mIsWaingRoom;
   private boolean mIsWaitReceiveManuelCC;
   @Nullable
   private String mLastShareUrl;
   private long mPlaybackPosition = 0L;
   @Nullable
   private Uri mShareFleFromPT;
   private boolean mShowShareFileTip;
   private boolean mSupportFlashLightInLastCaptureSession;
   private boolean mSwitchSharing;
   private boolean mVideoOnBeforeShare;
   private boolean mVideoStoppedByMoveToBackground;
   private boolean mEnableAdmitAll = true;
   
   /**
    * Only getInstance creates instances. Six flags start true: mIsFirstTimeUseNonVerbalFeedback,
    * mSwitchSharing, mIsMuted, mIsPlayWhenReady, mIsWaitReceiveManuelCC and
    * mIsShowMyVideoInGalleryView. mEnableAdmitAll also starts true from its field initializer.
    * Every other flag starts false, the numeric fields start at zero, and the references start
    * null.
    */
   private ConfDataHelper() {
      this.mIsFirstTimeUseNonVerbalFeedback = true;
      this.mSwitchSharing = true;
      this.mVideoStoppedByMoveToBackground = false;
      this.mIsFirstTimeShowQAhint = false;
      this.mIsKeepFlashLightStatus = false;
      this.mIsFlashLightOn = false;
      this.mSupportFlashLightInLastCaptureSession = false;
      this.e2eIdMap = new HashMap();
      this.mIsMyVideoStarted = false;
      this.mVideoOnBeforeShare = false;
      this.mIsUserCloseLegelNoticeAnnotate = false;
      this.mIsUserCloseLegelNoticeWhiteBoard = false;
      this.mIsUserCloseLegelNoticeShareScreen = false;
      this.mIsMuted = true;
      this.mIsWaingRoom = false;
      this.mIsPlayWhenReady = true;
      this.mIsWaitReceiveManuelCC = true;
      this.mIsLobbyTipHasShown = false;
      this.mIsAutoCalledOrCanceledCall = false;
      this.mIsNeedHandleCallOutStatusChangedInMeeting = false;
      this.mIsShowMyVideoInGalleryView = true;
      this.mIsCacheCallingOutArchiveStatus = false;
      this.mIsCacheCallingOutRecordBtnStatus = false;
   }
   
   @NonNull
   public static ConfDataHelper getInstance() {
      // The first check skips the lock once the instance exists. The second check, inside the
      // lock, keeps two threads that both saw null from each building an instance.
      if (mInstance == null) {
         synchronized(ConfDataHelper.class) {
            if (mInstance == null) {
               mInstance = new ConfDataHelper();
            }
         }
      }

      return mInstance;
   }
   
   public void clearE2EIdMap() {
      this.e2eIdMap.clear();
   }
   
   public void clearInstance() {
      // The reference is dropped only when GoodSdkUtils.isUsedGoodSdk() is true; otherwise this
      // call does nothing. Code already holding the old object keeps using it, while the next
      // getInstance builds a fresh one with default values.
      if (GoodSdkUtils.isUsedGoodSdk()) {
         mInstance = null;
      }
   }
   
   public void clearShareInfoFromPT() {
      // Clears the shared URI and its tip flag together, so the tip cannot stay on for a file that
      // is gone.
      this.mShareFleFromPT = null;
      this.mShowShareFileTip = false;
   }
   
   public int getCountFromE2EIdMap(String e2eId) {
      // Null or empty ids give 0, and so do ids that were never counted. After two calls to
      // updateE2EIdMap("a"), getCountFromE2EIdMap("a") returns 2.
      if (!StringUtils.isEmptyOrNull(e2eId)) {
         Integer count = this.e2eIdMap.get(e2eId);
         if (count != null) {
            return count;
         }
      }
      
      return 0;
   }
   
   public float getCurrentVolume() {
      return this.mCurrentVolume;
   }
   
   public int getCurrentWindow() {
      return this.mCurrentWindow;
   }
   
   public int getIdpVerifyPanelMode() {
      return this.mIdpVerifyPanelMode;
   }
   
   public boolean getIsVideoOnBeforeShare() {
      return this.mVideoOnBeforeShare;
   }
   
   @NonNull
   public String getLastShareUrl() {
      // The field is nullable while the return is marked @NonNull; the value passes through
      // StringUtils.safeString before it is returned.
      return StringUtils.safeString(this.mLastShareUrl);
   }
   
   public long getPlaybackPosition() {
      return this.mPlaybackPosition;
   }
   
   @Nullable
   public Uri getShareFleFromPT() {
      return this.mShareFleFromPT;
   }
   
   public ConfChatAttendeeItem getmConfChatAttendeeItem() {
      return this.mConfChatAttendeeItem;
   }
   
   public boolean isDeviceTestMode() {
      return this.mIsDeviceTestMode;
   }
   
   public boolean isFirstTimeUseNonVerbalFeedback() {
      return this.mIsFirstTimeUseNonVerbalFeedback;
   }
   
   public boolean isFlashLightOn() {
      return this.mIsFlashLightOn;
   }
   
   public boolean isKeepFlashLightStatus() {
      return this.mIsKeepFlashLightStatus;
   }
   
   public boolean isMuted() {
      return this.mIsMuted;
   }
   
   public boolean isMyVideoStarted() {
      return this.mIsMyVideoStarted;
   }
   
   public boolean isPlayWhenReady() {
      return this.mIsPlayWhenReady;
   }
   
   public boolean isShowShareFileTip() {
      return this.mShowShareFileTip;
   }
   
   public boolean isSupportFlashLightInLastCaptureSession() {
      return this.mSupportFlashLightInLastCaptureSession;
   }
   
   public boolean isSwitchSharing() {
      return this.mSwitchSharing;
   }
   
   public boolean isUserCloseLegelNoticeAnnotate() {
      return this.mIsUserCloseLegelNoticeAnnotate;
   }
   
   public boolean isUserCloseLegelNoticeShareScreen() {
      return this.mIsUserCloseLegelNoticeShareScreen;
   }
   
   public boolean isUserCloseLegelNoticeWhiteBoard() {
      return this.mIsUserCloseLegelNoticeWhiteBoard;
   }
   
   public boolean isVideoStoppedByMoveToBackground() {
      return this.mVideoStoppedByMoveToBackground;
   }
   
   public boolean isWaingRoom() {
      return this.mIsWaingRoom;
   }
   
   public boolean isWaitReceiveManuelCC() {
      return this.mIsWaitReceiveManuelCC;
   }
   
   public boolean ismEnableAdmitAll() {
      return this.mEnableAdmitAll;
   }
   
   public boolean ismIsAutoCalledOrCanceledCall() {
      return this.mIsAutoCalledOrCanceledCall;
   }
   
   public boolean ismIsCacheCallingOutArchiveStatus() {
      return this.mIsCacheCallingOutArchiveStatus;
   }
   
   public boolean ismIsCacheCallingOutRecordBtnStatus() {
      return this.mIsCacheCallingOutRecordBtnStatus;
   }
   
   public boolean ismIsFirstTimeShowQAhint() {
      return this.mIsFirstTimeShowQAhint;
   }
   
   public boolean ismIsLobbyTipHasShown() {
      return this.mIsLobbyTipHasShown;
   }
   
   public boolean ismIsNeedHandleCallOutStatusChangedInMeeting() {
      return this.mIsNeedHandleCallOutStatusChangedInMeeting;
   }
   
   public boolean ismIsShowMyVideoInGalleryView() {
      return this.mIsShowMyVideoInGalleryView;
   }
   
   public void resetConfChatAttendeeEveryoneGRItem() {
      ConfChatAttendeeItem attendeeItem = this.mConfChatAttendeeItem;
      // Clears the stored item only when its nodeID is 3 and AudioHelper.isInGR() is false. Any
      // other item is kept, and so is a node-3 item while isInGR() is true.
      if (attendeeItem != null && attendeeItem.nodeID == 3L && !AudioHelper.isInGR()) {
         getInstance().setmConfChatAttendeeItem(null);
      }
   }
   
   /**
    * This setter and the ones below store the given value as it is, with no range check, no notice
    * to other code and no locking.
    */
   public void setCurrentVolume(float currentVolume) {
      this.mCurrentVolume = currentVolume;
   }
   
   public void setCurrentWindow(int currentWindow) {
      this.mCurrentWindow = currentWindow;
   }
   
   public void setDeviceTestMode(boolean isDeviceTestMode) {
      this.mIsDeviceTestMode = isDeviceTestMode;
   }
   
   public void setFlashLightOn(boolean isFlashLightOn) {
      this.mIsFlashLightOn = isFlashLightOn;
   }
   
   public void setIdpVerifyPanelMode(int idpVerifyPanelMode) {
      // Any int is accepted here, not only the four IdpVerifyPanelMode constants.
      this.mIdpVerifyPanelMode = idpVerifyPanelMode;
   }
   
   public void setIsFirstTimeUseNonVerbalFeedback(boolean isFirstTimeUseNonVerbalFeedback) {
      this.mIsFirstTimeUseNonVerbalFeedback = isFirstTimeUseNonVerbalFeedback;
   }
   
   public void setIsMuted(boolean isMuted) {
      this.mIsMuted = isMuted;
   }
   
   public void setIsPlayWhenReady(boolean isPlayWhenReady) {
      this.mIsPlayWhenReady = isPlayWhenReady;
   }
   
   public void setIsVideoOnBeforeShare(boolean videoOnBeforeShare) {
      this.mVideoOnBeforeShare = videoOnBeforeShare;
   }
   
   public void setIsWaingRoom(boolean isWaingRoom) {
      this.mIsWaingRoom = isWaingRoom;
   }
   
   public void setKeepFlashLightStatus(boolean isKeepFlashLightStatus) {
      // This flag is separate from mIsFlashLightOn; setting it does not change whether the light
      // is recorded as on.
      this.mIsKeepFlashLightStatus = isKeepFlashLightStatus;
   }
   
   public void setLastShareUrl(@Nullable String lastShareUrl) {
      this.mLastShareUrl = lastShareUrl;
   }
   
   public void setMyVideoStarted(boolean isMyVideoStarted) {
      this.mIsMyVideoStarted = isMyVideoStarted;
   }
   
   public void setPlaybackPosition(long playbackPosition) {
      // The getter returns this value exactly; it is 0 until the first call.
      this.mPlaybackPosition = playbackPosition;
   }
   
   public void setShareFleFromPT(@Nullable Uri shareFleFromPT) {
      // Only the URI is set here; the tip flag has its own setter, setShowShareTip.
      // clearShareInfoFromPT is the call that resets both.
      this.mShareFleFromPT = shareFleFromPT;
   }
   
   public void setShowShareTip(boolean showShareFileTip) {
      this.mShowShareFileTip = showShareFileTip;
   }
   
   public void setSupportFlashLightInLastCaptureSession(boolean supportFlashLightInLastCaptureSession) {
      this.mSupportFlashLightInLastCaptureSession = supportFlashLightInLastCaptureSession;
   }
   
   public void setSwitchSharing(boolean switchSharing) {
      this.mSwitchSharing = switchSharing;
   }
   
   public void setUserCloseLegelNoticeAnnotate(boolean isUserCloseLegelNoticeAnnotate) {
      this.mIsUserCloseLegelNoticeAnnotate = isUserCloseLegelNoticeAnnotate;
   }
   
   public void setUserCloseLegelNoticeShareScreen(boolean isUserCloseLegelNoticeShareScreen) {
      this.mIsUserCloseLegelNoticeShareScreen = isUserCloseLegelNoticeShareScreen;
   }
   
   public void setUserCloseLegelNoticeWhiteBoard(boolean isUserCloseLegelNoticeWhiteBoard) {
      this.mIsUserCloseLegelNoticeWhiteBoard = isUserCloseLegelNoticeWhiteBoard;
   }
   
   public void setVideoStoppedByMoveToBackground(boolean videoStoppedByMoveToBackground) {
      this.mVideoStoppedByMoveToBackground = videoStoppedByMoveToBackground;
   }
   
   public void setWaitReceiveManuelCC(boolean isWaitReceiveManuelCC) {
      this.mIsWaitReceiveManuelCC = isWaitReceiveManuelCC;
   }
   
   public void setmConfChatAttendeeItem(ConfChatAttendeeItem confChatAttendeeItem) {
      // May be set to null. resetConfChatAttendeeEveryoneGRItem also sets it to null, but only
      // under its own condition.
      this.mConfChatAttendeeItem = confChatAttendeeItem;
   }
   
   public void setmEnableAdmitAll(boolean enableAdmitAll) {
      this.mEnableAdmitAll = enableAdmitAll;
   }
   
   public void setmIsAutoCalledOrCanceledCall(boolean isAutoCalledOrCanceledCall) {
      this.mIsAutoCalledOrCanceledCall = isAutoCalledOrCanceledCall;
   }
   
   public void setmIsCacheCallingOutArchiveStatus(boolean isCacheCallingOutArchiveStatus) {
      this.mIsCacheCallingOutArchiveStatus = isCacheCallingOutArchiveStatus;
   }
   
   public void setmIsCacheCallingOutRecordBtnStatus(boolean isCacheCallingOutRecordBtnStatus) {
      this.mIsCacheCallingOutRecordBtnStatus = isCacheCallingOutRecordBtnStatus;
   }
   
   public void setmIsFirstTimeShowQAhint(boolean isFirstTimeShowQAhint) {
      this.mIsFirstTimeShowQAhint = isFirstTimeShowQAhint;
   }
   
   public void setmIsLobbyTipHasShown(boolean isLobbyTipHasShown) {
      this.mIsLobbyTipHasShown = isLobbyTipHasShown;
   }
   
   public void setmIsNeedHandleCallOutStatusChangedInMeeting(boolean isNeedHandleCallOutStatusChangedInMeeting) {
      this.mIsNeedHandleCallOutStatusChangedInMeeting = isNeedHandleCallOutStatusChangedInMeeting;
   }
   
   public void setmIsShowMyVideoInGalleryView(boolean isShowMyVideoInGalleryView) {
      this.mIsShowMyVideoInGalleryView = isShowMyVideoInGalleryView;
   }
   
   public void updateE2EIdMap(String e2eId) {
      // Null or empty ids are ignored. An id not yet in the map starts at 1 and each later call
      // adds one, so three calls with "x" leave its count at 3.
      if (!StringUtils.isEmptyOrNull(e2eId)) {
         Integer count = this.e2eIdMap.get(e2eId);
         if (count == null) {
            this.e2eIdMap.put(e2eId, 1);
         } else {
            this.e2eIdMap.put(e2eId, count + 1);
         }
         
      }
   }
}
