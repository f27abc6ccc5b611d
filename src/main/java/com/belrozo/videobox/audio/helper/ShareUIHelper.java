/*
 * Decides how to respond when the user asks to share, and routes shared content. A request is
 * blocked by an information-barrier alert, turned into a tip dialog chosen by getShareTipDialog,
 * or passed to the share bottom sheet. On newer Android the bottom sheet first needs the
 * conference service to be running. Other helpers gate cloud-storage options on connectivity,
 * return to the meeting through IntegrationActivity, and send a scaled camera bitmap to either the
 * foldable view model or the component manager.
 */
package com.belrozo.videobox.audio.helper;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.belrozo.videobox.ConfService;
import com.belrozo.videobox.IntegrationActivity;
import com.belrozo.videobox.VideoBoxApplication;
import com.belrozo.videobox.conf.confinst.ConfInstMgr;
import com.belrozo.videobox.conf.confinst.ShareUIListenerHub;
import com.belrozo.videobox.confapp.CmmUser;
import com.belrozo.videobox.confapp.ShareSessionMgr;
import com.belrozo.videobox.confapp.component.ZMConfComponentMgr;
import com.belrozo.videobox.confapp.meeting.confhelper.ConfDataHelper;
import com.belrozo.videobox.confapp.meeting.confhelper.ShareOptionType;
import com.belrozo.videobox.conference.jni.confinst.IConfInst;
import com.belrozo.videobox.conference.jni.confinst.IConfStatus;
import com.belrozo.videobox.conference.model.intent.IntegrationActions;
import com.belrozo.videobox.conference.ui.ZmFoldableConfActivity;
import com.belrozo.videobox.conference.ui.bottomsheet.ShareBottomSheetFragment;
import com.belrozo.videobox.conference.ui.dialog.ShareTipDialog;
import com.belrozo.videobox.conference.viewmodel.ConfViewModelProvider;
import com.belrozo.videobox.conference.viewmodel.audio.ShareConfModel;
import com.belrozo.videobox.config.ConfigHelper;
import com.belrozo.videobox.fragment.CallMessageDialog;
import com.belrozo.videobox.conference.dispatch.ShareUtils;
import com.belrozo.videobox.util.IntentLauncher;
import com.belrozo.videobox.util.ServiceStarter;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.androidlib.utils.DialogUtils;
import us.zoom.androidlib.utils.NetworkTypeUtil;
import us.zoom.androidlib.utils.ZmOsUtils;
import us.zoom.videomeetings.R;

public class ShareUIHelper {
   private static final String TAG = "ZmShareUIHelper";

   /**
    * The alert attaches to the front activity, not to the argument, which supplies only the
    * strings. A non-null tip dialog replaces the bottom sheet for this call.
    */
   public static void showShareOptions(@NonNull ZMActivity activity) {
      if (!ShareUtils.isInfoBarrierShareAllowed()) {
         DialogUtils.createAlertDialog(ZMActivity.getFrontActivity(), activity.getString(R.string.zm_unable_to_share_in_meeting_title_93170), activity.getString(R.string.zm_unable_to_share_in_meeting_msg_93170));
      } else {
         ShareTipDialog tipDialog = getShareTipDialog();
         if (tipDialog != null) {
            tipDialog.show(activity.getSupportFragmentManager());
         } else {
            showShareBottomSheet(activity);
         }

      }
   }

   /**
    * On Android Q or later, when the conference service is not alive, this call only starts
    * ConfService and shows no sheet.
    */
   public static void showShareBottomSheet(@NonNull ZMActivity activity) {
      if (ZmOsUtils.isAtLeastQ() && !VideoBoxApplication.getNonNullInstance().isConfServiceAlive()) {
         ServiceStarter.startService(null, "args", null, ConfService.class);
      } else {
         ShareBottomSheetFragment.show(activity.getSupportFragmentManager());
      }

   }

   /**
    * Without a front activity nothing is launched. The intent asks IntegrationActivity for the
    * returnToConf action.
    */
   public static void openIntegrationShare() {
      ZMActivity frontActivity = ZMActivity.getFrontActivity();
      if (frontActivity != null) {
         Intent intent = new Intent(frontActivity, IntegrationActivity.class);
         intent.setAction(IntegrationActions.returnToConf);
         IntentLauncher.start((Context)frontActivity, intent);
      }
   }

   /**
    * Returns false when there is no front activity. The five cloud-storage types need a
    * connection: when disconnected, a network-disconnected dialog is shown and false is returned.
    * Every other type returns true without checking the network.
    */
   public static boolean checkShareNetwork(ShareOptionType type) {
      FragmentActivity frontActivity = ZMActivity.getFrontActivity();
      if (frontActivity == null) {
         return false;
      } else if (type != ShareOptionType.SHARE_ONE_DRIVE && type != ShareOptionType.SHARE_ONE_DRIVE_BUSINESS && type != ShareOptionType.SHARE_DROPBOX && type != ShareOptionType.SHARE_BOX && type != ShareOptionType.SHARE_GOOGLE_DRIVE || NetworkTypeUtil.isNetworkConnected(VideoBoxApplication.getNonNullInstance())) {
         return true;
      } else {
         CallMessageDialog.newInstance(R.string.zm_alert_network_disconnected).show(frontActivity.getSupportFragmentManager(), CallMessageDialog.class.getName());
         return false;
      }
   }

   /**
    * Returns null when there is no self user from getMyself(1), no share object on the current
    * instance, or no static share manager. It also returns null when no case below matches.
    */
   @Nullable
   public static ShareTipDialog getShareTipDialog() {
      CmmUser user = ConfInstMgr.getMyself(1);
      if (user == null) {
         return null;
      } else {
         ShareSessionMgr shareObj = ConfInstMgr.getInstance().getCurrentConfInst().getShareObj();
         ShareSessionMgr shareMgr = ConfInstMgr.getShareObj();
         ShareTipDialog tipDialog = null;
         if (shareObj != null) {
            if (shareMgr == null) {
               return null;
            } else {
               int shareSettingType = shareObj.getShareSettingType();
               boolean isShareSettingTypeTwo;
               if (shareSettingType == 2) {
                  isShareSettingTypeTwo = true;
               } else {
                  isShareSettingTypeTwo = false;
               }

               boolean isShareSettingTypeThree;
               if (shareSettingType == 3) {
                  isShareSettingTypeThree = true;
               } else {
                  isShareSettingTypeThree = false;
               }

               IConfInst confInst = ConfInstMgr.getInstance().getCurrentConfInst();
               boolean shareLocked = ConfInstMgr.getInstance().getDefaultConfInst().isShareLocked();
               // Host, co-host and BO moderator count as privileged for the lock case and the
               // ongoing-share cases.
               boolean isPrivileged = user.isHost() || user.isCoHost() || user.isBOModerator();

               boolean viewingPureComputerAudio = shareMgr.isViewingPureComputerAudio();
               IConfStatus confStatus = ConfInstMgr.getInstance().getConfStatus(confInst.getConfinstType());
               // The first match wins: information barrier gives 4, external limit 7, share state
               // 2 gives 6, and a locked share for an unprivileged user gives 1. An ongoing share
               // or pure-computer-audio view gives 2 for an unprivileged user whose setting type
               // is not 2, and a pending file tip gives 5.
               if (confStatus != null && confStatus.isShareDisabledByInfoBarrier()) {
                  tipDialog = ShareTipDialog.createTipDialog(4, viewingPureComputerAudio);
               } else if (ConfInstMgr.getInstance().getDefaultConfContext().isShareDisabledByExternalLimit()) {
                  tipDialog = ShareTipDialog.createTipDialog(7, viewingPureComputerAudio);
               } else if (ShareUIListenerHub.getInstance().getShareState() == 2) {
                  tipDialog = ShareTipDialog.createTipDialog(6, viewingPureComputerAudio);
               } else if (shareLocked && !isPrivileged) {
                  tipDialog = ShareTipDialog.createTipDialog(1, viewingPureComputerAudio);
               } else if (!isPrivileged && !isShareSettingTypeTwo && (ShareUtils.isShareActive() || ShareUtils.isViewingPureComputerAudio())) {
                  tipDialog = ShareTipDialog.createTipDialog(2, viewingPureComputerAudio);
               } else if (ConfDataHelper.getInstance().isShowShareFileTip()) {
                  tipDialog = ShareTipDialog.createTipDialog(5, viewingPureComputerAudio);
               } else if ((isPrivileged || isShareSettingTypeTwo) && (ShareUtils.isShareActive() || ShareUtils.isViewingPureComputerAudio()) && (!isPrivileged || !isShareSettingTypeThree)) {
                  tipDialog = ShareTipDialog.createTipDialog(3, viewingPureComputerAudio);
               }

               return tipDialog;
            }
         } else {
            return null;
         }
      }
   }

   /**
    * A null scaled bitmap ends the call. With foldable UI enabled, the bitmap goes to the front
    * activity's ShareConfModel, and is dropped if that activity is not a ZmFoldableConfActivity or
    * has no model.
    */
   public static void shareCameraBitmap(@NonNull Bitmap bitmap, int width, int height) {
      bitmap = ShareUtils.getScaledShareBitmap(bitmap, width, height);
      if (bitmap != null) {
         if (ConfigHelper.isFoldableEnabled()) {
            ZMActivity frontActivity = ZMActivity.getFrontActivity();
            if (!(frontActivity instanceof ZmFoldableConfActivity)) {
               return;
            }

            ConfViewModelProvider provider = ConfViewModelProvider.getInstance();
            String modelName = ShareConfModel.class.getName();
            ShareConfModel shareModel = (ShareConfModel)provider.getViewModel(frontActivity, modelName);
            if (shareModel != null) {
               shareModel.switchToCameraPicture(bitmap);
            }
         } else {
            ZMConfComponentMgr.getInstance().switchToShareCameraPicture(bitmap);
         }
      }

   }
}
