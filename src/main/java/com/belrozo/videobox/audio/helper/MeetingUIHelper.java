/*
 * Static helpers that read the current conference's state and turn it into UI actions: choosing
 * text, toasts, panels, dialogs and icons for the conference screens. Most methods ask
 * ConfInstMgr, AudioHelper, GRMgr or BOUtil for the user's role and session state, pick a string
 * resource or view branch from that state, and then push the result to a fragment manager, a view
 * or the accessibility announcer. A foldable-layout flag from ConfigHelper decides, in several
 * places, whether bottom-sheet or older dialog classes are used. No state is kept between calls,
 * so each call re-reads the live conference state and the outcome can differ from one call to the
 * next.
 */
package com.belrozo.videobox.audio.helper;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.view.View;
import android.view.accessibility.AccessibilityManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import us.zoom.androidlib.utils.TextJoiner;
import com.belrozo.videobox.ConfActivityNormal;
import com.belrozo.videobox.VideoBoxApplication;
import com.belrozo.videobox.audio.AudioStatusMgr;
import com.belrozo.videobox.config.ConfigHelper;
import com.belrozo.videobox.conf.confinst.ConfInstMgr;
import com.belrozo.videobox.conf.confinst.ConfUserChecker;
import com.belrozo.videobox.conference.controller.ConfControllerMgr;
import com.belrozo.videobox.conference.dispatch.AudioHelper;
import com.belrozo.videobox.conference.dispatch.ShareUtils;
import com.belrozo.videobox.conference.model.helper.ConfLeaveHelper;
import com.belrozo.videobox.conference.model.message.UICommandMessage;
import com.belrozo.videobox.conference.model.message.ConfUIMessageHeader;
import com.belrozo.videobox.confapp.CmmUser;
import com.belrozo.videobox.confapp.ConfChatMessage;
import com.belrozo.videobox.confapp.TipMessageType;
import com.belrozo.videobox.confapp.bo.BOUtil;
import com.belrozo.videobox.confapp.gr.GRMgr;
import com.belrozo.videobox.confapp.meeting.actionsheet.MoreActionSheet;
import com.belrozo.videobox.conference.jni.confinst.IConfInst;
import com.belrozo.videobox.conference.jni.confinst.IDefaultConfContext;
import com.belrozo.videobox.conference.jni.confinst.IDefaultConfStatus;
import com.belrozo.videobox.conference.model.message.ZmConfUICmdType;
import com.belrozo.videobox.conference.ui.ZmFoldableConfActivity;
import com.belrozo.videobox.conference.ui.ConfActivity2;
import com.belrozo.videobox.conference.ui.bottomsheet.ChatBottomSheet;
import com.belrozo.videobox.conference.ui.bottomsheet.VerifyCodeBottomSheet;
import com.belrozo.videobox.conference.ui.bottomsheet.MoreActionBottomSheet;
import com.belrozo.videobox.conference.ui.container.leave.ZmLeaveContainer;
import com.belrozo.videobox.conference.ui.dialog.NewAppUsersBottomSheet;
import com.belrozo.videobox.conference.ui.dialog.ReclaimHostDialog;
import com.belrozo.videobox.conference.viewmodel.ConfViewModelProvider;
import com.belrozo.videobox.conference.viewmodel.audio.LeaveConfModel;
import com.belrozo.videobox.conference.viewmodel.audio.TopTitleConfModel;
import com.belrozo.videobox.conference.viewmodel.livedata.ConfLiveDataCallback;
import com.belrozo.videobox.conference.viewmodel.state.ScreenAvatarInfo;
import com.belrozo.videobox.conference.viewmodel.state.MeetingTextInfo;
import com.belrozo.videobox.dialog.AudioHeadsetDialog;
import com.belrozo.videobox.fragment.meeting.qa.QaFragment;
import com.belrozo.videobox.fragment.meeting.qa.QaPanelHelper;
import com.belrozo.videobox.mainboard.Mainboard;
import com.belrozo.videobox.ptapp.PTSettingHelper;
import com.belrozo.videobox.util.ZmViewUtil;
import com.belrozo.videobox.util.UrlOpener;
import com.belrozo.videobox.view.AppUsersDialog;
import com.belrozo.videobox.view.AvatarView;
import com.belrozo.videobox.view.ChatMessageItem;
import com.belrozo.videobox.view.ChatSheetFragment;
import com.belrozo.videobox.view.MeetingBottomSheet;
import com.belrozo.videobox.view.ToastTipFragment;
import com.belrozo.videobox.view.TipMessageHelper;
import com.belrozo.videobox.view.panel.LeaveBtnAction;
import com.belrozo.videobox.view.panel.LeaveMeetingPanel;
import com.belrozo.videobox.view.panel.LeaveMeetingType;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.androidlib.livedata.ZmLiveData;
import us.zoom.androidlib.util.HeadsetUtil;
import us.zoom.androidlib.util.HtmlLinkUtil;
import us.zoom.androidlib.utils.AccessibilityUtil;
import us.zoom.androidlib.utils.ClickUtil;
import us.zoom.androidlib.utils.NetworkTypeUtil;
import us.zoom.androidlib.utils.StringUtils;
import us.zoom.androidlib.utils.WrongThreadReporter;
import us.zoom.androidlib.utils.ResourcesUtil;
import us.zoom.androidlib.widget.ZMToast;
import us.zoom.videomeetings.R;

/**
 * Holds only static methods and a tag constant, so no instance state is shared between calls.
 */
public class MeetingUIHelper {
   private static final String TAG = "ZmMeetingUIHelper";

   /**
    * The support check comes first and short-circuits, so isInPictureInPictureMode is only reached
    * when ConfigHelper reports picture-in-picture support.
    */
   @SuppressLint("NewApi")
   public static boolean isInPipMode(@NonNull Activity activity) {
      return ConfigHelper.isPipSupported(activity) && activity.isInPictureInPictureMode();
   }

   /**
    * True only when the network type reported for the application is 2 or 3; every other value
    * gives false.
    */
   public static boolean isInCallState() {
      int status = NetworkTypeUtil.getNetworkType(VideoBoxApplication.getNonNullInstance());
      return status == 2 || status == 3;
   }

   /**
    * Returns an empty string when there is no activity, when the default conference is not in a
    * debrief session, or when the local user is view-only. Otherwise it picks one of three hint
    * strings: the GR host variant for a GR host session, else the backstage variant when in GR,
    * else the webinar variant.
    */
   public static String getDebriefHintText(@Nullable ZMActivity activity) {
      if (activity == null) {
         return "";
      } else if (!ConfInstMgr.getInstance().getDefaultConfInst().isInDebriefSession()) {
         return "";
      } else {
         CmmUser user = ConfInstMgr.getMyself(1);
         boolean isViewer = user != null && user.isViewOnlyUser();
         if (isViewer) {
            return "";
         } else {
            return AudioHelper.isGrHostSession() ? activity.getString(R.string.zm_gr_host_start_debrief_267913) : (GRMgr.getInstance().isInGR() ? activity.getString(R.string.zm_gr_panelists_backstage_start_debrief_267913) : activity.getString(R.string.zm_gr_panelists_webinar_start_debrief_267913));
         }
      }
   }

   /**
    * Reads a boolean resource and falls back to false when the resource cannot be resolved.
    */
   public static boolean isNoArrowAcceleratorEnabled(@NonNull ZMActivity activity) {
      return ResourcesUtil.getBoolean(activity, R.bool.zm_config_no_arrow_accelerator, false);
   }

   /**
    * All three must hold: the foldable flag is on, the activity is a ZmFoldableConfActivity, and
    * its TopTitleConfModel exists and reports a compact layout.
    */
   public static boolean isFoldableLayoutActive(@NonNull ZMActivity activity) {
      if (ConfigHelper.isFoldableEnabled() && activity instanceof ZmFoldableConfActivity) {
         TopTitleConfModel viewModel = (TopTitleConfModel)ConfViewModelProvider.getInstance().getViewModel(activity, TopTitleConfModel.class.getName());
         return viewModel != null && viewModel.isCompactLayout();
      } else {
         return false;
      }
   }

   public static void showQaPanel(@Nullable ZMActivity activity) {
      if (activity != null) {
         if (ConfInstMgr.isQAAvailable()) {
            QaFragment.show(activity);
         } else {
            QaPanelHelper.show(activity);
         }

      }
   }

   /**
    * On a foldable activity whose view model exists, the model's extra offset is returned as the
    * width. A missing view model falls through to the full display width.
    */
   public static int getContentWidth(@NonNull ZMActivity activity) {
      if (ConfigHelper.isFoldableEnabled() && activity instanceof ZmFoldableConfActivity) {
         TopTitleConfModel viewModel = (TopTitleConfModel)ConfViewModelProvider.getInstance().getViewModel(activity, TopTitleConfModel.class.getName());
         if (viewModel != null) {
            return viewModel.getExtraOffset();
         }
      }

      return ClickUtil.getDisplayWidth(activity);
   }

   @NonNull
   public static Class<?> getConfActivityClass() {
      return ConfigHelper.isFoldableEnabled() ? ZmFoldableConfActivity.class : ConfActivityNormal.class;
   }

   /**
    * When the mainboard is missing or not initialized, the activity is finished and the conference
    * service is stopped. If no application instance exists, the whole process is killed instead. A
    * false result tells the caller to stop any further setup.
    */
   public static boolean ensureMainboardReady(@NonNull ConfActivity2 activity) {
      Mainboard mainboard = Mainboard.getMainboard();
      if (mainboard != null && mainboard.isInitialized()) {
         return true;
      } else {
         activity.finish(true);
         VideoBoxApplication videoBoxApplication = VideoBoxApplication.getInstance();
         if (videoBoxApplication != null) {
            videoBoxApplication.stopConfService();
         } else {
            android.os.Process.killProcess(android.os.Process.myPid());
         }

         return false;
      }
   }

   /**
    * View-only users get no toast. With isBackstage true, users who have only the backstage role
    * are skipped; everyone else gets the backstage text. With isBackstage false, hosts and
    * co-hosts are skipped and everyone else gets the webinar text. A null user counts as neither
    * viewer nor host, so the webinar text is shown.
    */
   public static void showPracticeModeToast(@Nullable ZMActivity activity, boolean isDelayed, boolean isBackstage) {
      if (activity != null) {
         CmmUser user = ConfInstMgr.getMyself(1);
         boolean isViewer = user != null && user.isViewOnlyUser();
         if (!isViewer) {
            boolean isHost = user != null && user.isHostCoHost();
            String msg = activity.getString(R.string.zm_gr_practice_mode_webinar_panelist);
            if (isBackstage) {
               if (AudioHelper.isBackstageRoleOnly()) {
                  return;
               }

               msg = activity.getString(R.string.zm_gr_practice_mode_backstage_panelist);
            } else if (isHost) {
               return;
            }

            // The tip stays up for 5000 ms. When accessibility is on, the same text is also
            // announced on the decor view.
            ToastTipFragment.showMessageTip(activity.getSupportFragmentManager(), msg, 5000L, isDelayed);
            if (AccessibilityUtil.isAccessibilityEnabled(activity)) {
               AccessibilityUtil.announceForAccessibility(activity.getWindow().getDecorView(), msg, true);
            }

         }
      }
   }

   /**
    * A null owner only logs a warning and the callback never runs. Otherwise the callback's
    * onActive and onInactive follow the live data's active state, which the owner's lifecycle
    * drives through the observer.
    */
   public static void runOnResume(@Nullable LifecycleOwner owner, @NonNull ConfLiveDataCallback callback) {
      if (owner == null) {
         WrongThreadReporter.logWarning("runOnReume");
      } else {
         (new ZmLiveData<Boolean>() {
            @Override
            protected void onActive() {
               super.onActive();
               callback.onActive();
            }

            @Override
            protected void onInactive() {
               super.onInactive();
               callback.onInactive();
            }
         }).observe(owner, new Observer<Boolean>() {
            // Observed only so that the lifecycle drives onActive/onInactive.
            @Override
            public void onChanged(Boolean o) {
            }
         });
      }
   }

   /**
    * Same lifecycle binding as the callback overload, but only activation runs the runnable;
    * deactivation does nothing extra.
    */
   public static void runOnResume(@Nullable LifecycleOwner owner, @NonNull Runnable runnable) {
      if (owner == null) {
         WrongThreadReporter.logWarning("runOnReume");
      } else {
         (new ZmLiveData<Boolean>() {
            @Override
            protected void onActive() {
               super.onActive();
               runnable.run();
            }
         }).observe(owner, new Observer<Boolean>() {
            // Observed only so that the lifecycle drives onActive.
            @Override
            public void onChanged(Boolean o) {
            }
         });
      }
   }

   /**
    * Strings come from the application instance, not the activity, so the activity is needed only
    * for its fragment manager and decor view.
    */
   public static void showAllAttendeesLeftToast(@Nullable ZMActivity activity, boolean isDelayed) {
      if (activity != null) {
         String msg;
         if (AudioHelper.isGrHostSession()) {
            msg = VideoBoxApplication.getNonNullInstance().getString(R.string.zm_gr_all_attendees_have_left_267913);
         } else {
            msg = VideoBoxApplication.getNonNullInstance().getString(R.string.zm_gr_host_end_webinar_for_attendees_267913);
         }

         ToastTipFragment.showMessageTip(activity.getSupportFragmentManager(), msg, 5000L, isDelayed);
         if (AccessibilityUtil.isAccessibilityEnabled(activity)) {
            AccessibilityUtil.announceForAccessibility(activity.getWindow().getDecorView(), msg, true);
         }

      }
   }

   /**
    * isMe is true when the message's receiver id is the local user. The resolved pair fills the
    * sender and receiver slots of the accessibility string, followed by the message content.
    */
   @NonNull
   public static String getReceiveMessageAccessibilityText(@Nullable Context context, @Nullable ChatMessageItem messageItem) {
      if (messageItem != null && context != null) {
         String receiverName = messageItem.receiverName;
         String senderName = messageItem.senderName;
         boolean isMe = AudioHelper.isSelfUser(1, messageItem.receiverId);
         String[] result = getSenderAndReceiver(context, messageItem.msgType, receiverName, senderName, isMe);
         return context.getString(R.string.zm_accessibility_receive_message_19147, result[0], result[1], messageItem.content);
      } else {
         return "";
      }
   }

   /**
    * Outgoing labels name only the receiver (result[1]). Incoming labels name both the sender and
    * the receiver.
    */
   @NonNull
   public static String getMessageLabel(@Nullable Context context, @Nullable ChatMessageItem messageItem, boolean isOut) {
      if (messageItem != null && context != null) {
         String receiverName = messageItem.receiverName;
         String senderName = messageItem.senderName;
         boolean isMe = AudioHelper.isSelfUser(1, messageItem.receiverId);
         String[] result = getSenderAndReceiver(context, messageItem.msgType, receiverName, senderName, isMe);
         return isOut ? context.getString(R.string.zm_webinar_txt_label_to_289161, result[1]) : context.getString(R.string.zm_webinar_txt_label_from_289161, result[0], result[1]);
      } else {
         return "";
      }
   }

   /**
    * The display names are passed through safeString because getSenderAndReceiver requires
    * non-null names.
    */
   @NonNull
   public static String getChatMessageLabel(@Nullable Context context, @Nullable ConfChatMessage message) {
      if (message != null && context != null) {
         String recverName = StringUtils.safeString(message.getReceiverDisplayName());
         String displayName = StringUtils.safeString(message.getSenderDisplayName());
         boolean isMe = AudioHelper.isSelfUser(1, message.getReceiverID());
         String[] result = getSenderAndReceiver(context, message.getMsgType(), recverName, displayName, isMe);
         return context.getString(R.string.zm_webinar_txt_label_from_289161, result[0], result[1]);
      } else {
         return "";
      }
   }

   /**
    * Returns {sender, receiver}, and callers index the array as 0 and 1. The "me" substitution
    * runs before the switch, so types 0, 1, 4 and 7 overwrite it, type 2 wraps it inside the
    * cc-panelist text, type 5 keeps it without the waiting-room suffix, and type 3 or any unknown
    * type leaves the names unchanged.
    */
   @NonNull
   private static String[] getSenderAndReceiver(@NonNull Context context, int msgType, @NonNull String recverName, @NonNull String displayName, boolean isMe) {
      String sender = displayName;
      String recver = recverName;
      if (isMe) {
         recver = context.getString(R.string.zm_lbl_content_me);
      }

      // Case order does not matter in a Java switch. Types 3 and default share a bare break, and
      // type 7 ends the switch without a break because it is the last case.
      switch(msgType) {
      case 0:
         recver = context.getString(R.string.zm_mi_everyone_122046);
         break;
      case 1:
         recver = context.getString(R.string.zm_webinar_txt_all_panelists_289161);
         break;
      case 2:
         // For example, with isMe true the receiver becomes the cc-panelist text built from the
         // "me" string plus the all-panelists string.
         recver = context.getString(R.string.zm_webinar_txt_label_ccPanelist, recver, context.getString(R.string.zm_webinar_txt_all_panelists_289161));
         break;
      case 3:
      default:
         break;
      case 4:
         // For types 4 and 5, the sender is replaced with the waiting-room host title only when
         // the local user is the waiting-room host.
         if (AudioHelper.isWaitingRoomHost()) {
            sender = context.getString(R.string.zm_lbl_waiting_room_chat_title_host);
         }

         recver = context.getString(R.string.zm_mi_waiting_room_participants_289161);
         break;
      case 5:
         if (AudioHelper.isWaitingRoomHost()) {
            sender = context.getString(R.string.zm_lbl_waiting_room_chat_title_host);
         }

         if (!isMe) {
            recver = TextJoiner.builder(recver).append(context.getString(R.string.zm_lbl_role_in_waiting_room_289161)).toString();
         }
         break;
      case 6:
         // Type 6 tags the sender with the waiting-room role and addresses the message to the
         // hosts string.
         sender = TextJoiner.builder(sender).append(context.getString(R.string.zm_lbl_role_in_waiting_room_289161)).toString();
         recver = context.getString(R.string.zm_webinar_txt_hosts_289161);
         break;
      case 7:
         recver = context.getString(R.string.zm_mi_everyone_chat_gr_267913);
      }

      return new String[]{sender, recver};
   }

   /**
    * The privacy URL comes from the conference context. When the context is missing or the URL is
    * empty or null, a string resource is used as the link instead. The tip text depends on whether
    * archiving is enabled for the group, and the account-owner message is appended before the HTML
    * links are made clickable.
    */
   @NonNull
   public static CharSequence getArchiveTipText(@NonNull Context context, @NonNull IDefaultConfStatus status, long groupId, @NonNull String line) {
      boolean isArchiveEnabled = AudioHelper.isArchiveEnabled(status, groupId);
      IDefaultConfContext confContext = ConfInstMgr.getInstance().getDefaultConfContext();
      String accountUrl = "";
      if (confContext != null) {
         accountUrl = confContext.getAccountPrivacyURL();
      }

      if (StringUtils.isEmptyOrNull(accountUrl)) {
         accountUrl = context.getString(R.string.zm_archive_account_owner_link_262229);
      }

      String tip = isArchiveEnabled ? context.getString(R.string.zm_archive_tips_294175, line) : context.getString(R.string.zm_archive_one_option_tip_294175, line);
      String text = TextJoiner.builder(tip).append(context.getString(R.string.zm_archive_account_owner_msg_262229, accountUrl)).toString();
      return HtmlLinkUtil.toLinkedText(context, text, new HtmlLinkUtil.LinkClickListener() {
         @Override
         public void onLinkClick(View view, String url, String textAtClickPos) {
            // A click is dropped when the view has no host activity, because UrlOpener needs one.
            ZMActivity activity = ZmViewUtil.findHostActivity(view);
            if (activity != null) {
               UrlOpener.openUrl(activity, url, textAtClickPos);
            }
         }
      });
   }

   /**
    * Title and subtitle together give the take-over text, and a title alone gives the request
    * text. A null title yields an empty string even when a subtitle is present.
    */
   @NonNull
   public static String getFeccTakeOverMessage(@NonNull Context context, @NonNull MeetingTextInfo info) {
      String msg = "";
      if (info.getTitle() != null && info.getSubtitle() != null) {
         msg = context.getString(R.string.zm_fecc_msg_request_take_over_245134, info.getTitle(), info.getSubtitle());
      } else if (info.getTitle() != null) {
         msg = context.getString(R.string.zm_fecc_msg_request_245134, info.getTitle());
      }

      return msg;
   }

   /**
    * The value from getTime selects the text: 4 needs both a screen name and an avatar path, 5
    * needs a screen name, and any other value gives the decline text. A missing field leaves the
    * message empty.
    */
   @NonNull
   public static String getFeccNotice(@NonNull Context context, @NonNull ScreenAvatarInfo info) {
      String msg = "";
      long status = info.getTime();
      if (status == 4L) {
         if (info.getScreenName() != null && info.getAvatarPath() != null) {
            msg = context.getString(R.string.zm_fecc_msg_others_take_over_245134, info.getScreenName(), info.getAvatarPath());
         }
      } else if (status == 5L) {
         if (info.getScreenName() != null) {
            msg = context.getString(R.string.zm_fecc_msg_stop_245134, info.getScreenName());
         }
      } else if (info.getScreenName() != null) {
         msg = context.getString(R.string.zm_fecc_msg_decline_245134, info.getScreenName());
      }

      return msg;
   }

   /**
    * The background is reset first, so a half background from an earlier self-sharing call does
    * not linger. When sharingUserId is 0 or less, nothing else changes, and the views keep their
    * previous text and visibility.
    */
   public static void updateSharingTitle(@NonNull Context context, int curSharingSource, long sharingUserId, View sharingTitleBar) {
      sharingTitleBar.setBackgroundResource(R.color.zm_sharing_title_bg);
      IConfInst inst = ConfInstMgr.getInstance().getConfInst(curSharingSource);
      if (sharingUserId > 0L) {
         CmmUser sharingUser = inst.getUserById(sharingUserId);
         if (sharingUser != null) {
            String screenName = StringUtils.safeString(sharingUser.getScreenName());
            TextView messageView = (TextView)sharingTitleBar.findViewById(R.id.txtSharingTitle);
            // The check is case-sensitive, so a name ending in "s" uses the separate sharing_s
            // string, while one ending in "S" uses the plain one.
            if (screenName.endsWith("s")) {
               messageView.setText(context.getString(R.string.zm_msg_sharing_s, screenName));
            } else {
               messageView.setText(context.getString(R.string.zm_msg_sharing, screenName));
            }
         }

         // The self name is hidden first and shown again only when sharing with self and the local
         // user resolves.
         TextView myScreenName = (TextView)sharingTitleBar.findViewById(R.id.txtMyScreenName);
         myScreenName.setVisibility(View.GONE);
         if (AudioHelper.isSharingWithSelf()) {
            sharingTitleBar.setBackgroundResource(R.color.zm_sharing_title_half_bg);
            CmmUser mySelf = ConfInstMgr.getInstance().getCurrentConfInst().getMyself();
            if (mySelf != null) {
               myScreenName.setVisibility(View.VISIBLE);
               myScreenName.setText(mySelf.getScreenName());
            }
         }
      }

   }

   /**
    * The maximum width is a fraction of the display width. In portrait (orientation 1) it is 4/9;
    * otherwise it is 5/8. Multiplying before dividing keeps integer precision: a 1080-pixel
    * display gives 1080*4/9 = 480, and a 2400-pixel one gives 2400*5/8 = 1500.
    */
   public static void updateMeetingNumberWidth(@NonNull Context context, @Nullable View titleBar) {
      if (titleBar != null) {
         Configuration config = context.getResources().getConfiguration();
         int orientation = config.orientation;
         TextView txtMeetingNumber = (TextView)titleBar.findViewById(R.id.txtMeetingNumber);
         if (txtMeetingNumber == null) {
            WrongThreadReporter.logWarning("updateMeetingNumberTextViewWidth");
         } else {
            if (orientation == 1) {
               txtMeetingNumber.setMaxWidth(ClickUtil.getDisplayWidth(context) * 4 / 9);
            } else {
               txtMeetingNumber.setMaxWidth(ClickUtil.getDisplayWidth(context) * 5 / 8);
            }

         }
      }
   }

   /**
    * With a headset connected, the user chooses the route in a dialog. Otherwise the audio source
    * switches directly with no prompt.
    */
   public static void showAudioHeadsetDialog(int audioSource, @Nullable ZMActivity activity) {
      if (activity != null) {
         if (HeadsetUtil.getInstance().isHeadsetConnected()) {
            AudioHeadsetDialog.showDialog(activity.getSupportFragmentManager());
         } else {
            AudioHelper.switchAudioSource(audioSource, (Context)activity);
         }

      }
   }

   /**
    * When isAccessibility is true, a plain toast replaces the timed tip fragment, and no separate
    * announcement is made.
    */
   public static void showPracticeStartedToast(@Nullable ZMActivity activity, boolean isDelayed, boolean isAccessibility) {
      if (activity != null) {
         String msg = activity.getString(R.string.zm_webinar_practice_has_started_txt_244724);
         if (isAccessibility) {
            ZMToast.show(activity, msg, 1);
         } else {
            ToastTipFragment.showMessageTip(activity.getSupportFragmentManager(), msg, 5000L, isDelayed);
            if (AccessibilityUtil.isAccessibilityEnabled(activity)) {
               AccessibilityUtil.announceForAccessibility(activity.getWindow().getDecorView(), R.string.zm_webinar_practice_has_started_txt_244724);
            }
         }

      }
   }

   /**
    * The GR branch is checked first and applies only to a known user who is not host or co-host.
    * Being in a breakout meeting, or being a breakout controller with control status 2, shows the
    * breakout leave panel. Otherwise the remaining branches decide between leaving at once,
    * showing the normal panel, or delegating to the view model.
    */
   public static void onLeaveClicked(@Nullable FragmentActivity activity, @NonNull ZmLeaveContainer container) {
      if (activity != null) {
         AccessibilityManager am = (AccessibilityManager)activity.getSystemService("accessibility");
         // Touch exploration must be on as well as accessibility itself before the immediate-leave
         // path can run.
         boolean touchAccessibility = am != null && am.isEnabled() && am.isTouchExplorationEnabled();
         CmmUser user = ConfInstMgr.getMyself(1);
         if (GRMgr.getInstance().isGREnable() && user != null && !user.isHostCoHost()) {
            container.show(new LeaveMeetingPanel(LeaveMeetingType.GR_NORMAL_MEETING_LEAVE));
         } else if (!BOUtil.isInBOMeeting() && (!BOUtil.isInBOController() || BOUtil.getBOControlStatus() != 2)) {
            // Under touch exploration, a known non-host whose user type is not 1 leaves with no
            // panel. Leave reason 10 is sent when the conference status is 8 or 9, and reason 1
            // otherwise. The activity is finished only when it is a ConfActivity2.
            if (touchAccessibility && user != null && !user.isHost() && AudioHelper.getUserType(1) != 1L) {
               int confStatus = ConfInstMgr.getInstance().getDefaultConfInst().getConfStatus();
               if (confStatus != 8 && confStatus != 9) {
                  ConfInstMgr.getInstance().getDefaultConfInst().notifyConfLeaveReason(String.valueOf(1), true);
               } else {
                  ConfInstMgr.getInstance().getDefaultConfInst().notifyConfLeaveReason(String.valueOf(10), true);
               }

               if (activity instanceof ConfActivity2) {
                  ConfLeaveHelper.leaveAndFinish((ConfActivity2)activity);
               }
            } else if (PTSettingHelper.isAskLeavingEnabled() || user != null && user.isHostCoHost()) {
               container.show(new LeaveMeetingPanel(LeaveMeetingType.NORMAL_MEETING_LEAVE));
            } else {
               // Without a panel, leaving is routed through the LeaveConfModel, with the
               // breakout-leave action as the button action.
               LeaveConfModel viewModel = (LeaveConfModel)ConfViewModelProvider.getInstance().getViewModel(activity, LeaveConfModel.class.getName());
               if (viewModel != null) {
                  viewModel.onLeaveBtnClick(LeaveBtnAction.BO_LEAVE_MEETING_BTN);
               } else {
                  WrongThreadReporter.logWarning("onClickLeave");
               }
            }
         } else {
            container.show(new LeaveMeetingPanel(LeaveMeetingType.BO_MEETING_LEAVE));
         }

      }
   }

   /**
    * Nothing happens without an activity, a TopTitleConfModel and a button.
    */
   public static void updateAudioSourceButton(@Nullable FragmentActivity activity, @Nullable ImageView audioSourceButton) {
      if (activity != null) {
         TopTitleConfModel viewModel = (TopTitleConfModel)ConfViewModelProvider.getInstance().getViewModel(activity, TopTitleConfModel.class.getName());
         if (viewModel != null) {
            if (audioSourceButton != null) {
               // The button is hidden (visibility 8) when the loudspeaker cannot be used or the
               // conference parameters disable source switching. It is still given its icon and
               // description afterwards, so the button is up to date when it is shown again.
               if (!AudioStatusMgr.getInstance().canUseLoudSpeaker() || viewModel.getConfParams().isSwitchAudioSourceButtonDisabled()) {
                  audioSourceButton.setVisibility(8);
               } else {
                  audioSourceButton.setVisibility(0);
               }

               // Sources 0 to 3 each pick their own icon and description. Any other value keeps
               // the speaker-off icon with the speaker-phone description.
               int audioSource = AudioStatusMgr.getInstance().getAudioSource();
               int resId = R.drawable.zm_ic_speaker_off;
               String contentDescription = activity.getString(R.string.zm_description_btn_audio_source_speaker_phone);
               switch(audioSource) {
               case 0:
                  resId = R.drawable.zm_ic_speaker_on;
                  contentDescription = activity.getString(R.string.zm_description_btn_audio_source_speaker_phone);
                  break;
               case 1:
                  resId = R.drawable.zm_ic_speaker_off;
                  contentDescription = activity.getString(R.string.zm_description_btn_audio_source_ear_phone);
                  break;
               case 2:
                  resId = R.drawable.zm_ic_current_headset;
                  contentDescription = activity.getString(R.string.zm_description_btn_audio_source_wired);
                  break;
               case 3:
                  resId = R.drawable.zm_ic_current_bluetooth;
                  contentDescription = activity.getString(R.string.zm_description_btn_audio_source_bluetooth);
               }

               audioSourceButton.setImageResource(resId);
               audioSourceButton.setContentDescription(contentDescription);
            }

         }
      }
   }

   /**
    * The foldable flag picks the bottom-sheet form; otherwise the dialog form is used. Either way
    * the same type is passed on.
    */
   public static void showMeetingDialog(@NonNull ZMActivity activity, int type) {
      if (ConfigHelper.isFoldableEnabled()) {
         NewAppUsersBottomSheet.show(activity.getSupportFragmentManager(), type);
      } else {
         AppUsersDialog.show(activity.getSupportFragmentManager(), type);
      }

   }

   public static void dismissMoreActionSheet(@NonNull ZMActivity activity) {
      if (ConfigHelper.isFoldableEnabled()) {
         MoreActionBottomSheet.dismiss(activity.getSupportFragmentManager());
      } else {
         MoreActionSheet.dismiss(activity.getSupportFragmentManager());
      }

   }

   /**
    * Each branch shows its own sheet and dismisses the chat sheet from the same family, so the
    * foldable and non-foldable classes are never mixed.
    */
   public static void showBottomSheets(@NonNull Fragment fragment) {
      if (ConfigHelper.isFoldableEnabled()) {
         VerifyCodeBottomSheet.show(fragment.getFragmentManager());
         ChatBottomSheet.dismiss(fragment.getFragmentManager());
      } else {
         MeetingBottomSheet.show(fragment.getFragmentManager());
         ChatSheetFragment.dismiss(fragment.getFragmentManager());
      }

   }

   /**
    * Views that are not hosted in a ZMActivity always report false.
    */
   public static boolean isFoldableActivity(@NonNull View view) {
      FragmentActivity activity = ClickUtil.getFragmentActivity(view);
      return activity instanceof ZMActivity ? isFoldableLayoutActive((ZMActivity)activity) : false;
   }

   /**
    * The reclaim-host dialog appears only when nodeId refers to the local user, as judged by the
    * checker. A missing local user or a missing checker shows nothing.
    */
   public static void showSelfHostDialog(long nodeId, @Nullable FragmentManager fragmentManager) {
      CmmUser mySelf = ConfInstMgr.getInstance().getBaseDefaultConfInst().getMyself();
      if (mySelf == null) {
         return;
      }

      ConfUserChecker userChecker = ConfInstMgr.getInstance().getConfStatus(1);
      if (userChecker != null && userChecker.isSameUser(1, mySelf.getNodeId(), 1, nodeId)) {
         ReclaimHostDialog.showDialog(fragmentManager);
      }

   }

   public static void showAttendeesWaitingToast(@Nullable ZMActivity activity, boolean isDelayed) {
      if (activity != null) {
         String msg = activity.getString(R.string.zm_gr_attendees_are_waiting_267913);
         ToastTipFragment.showMessageTip(activity.getSupportFragmentManager(), msg, 5000L, isDelayed);
         if (AccessibilityUtil.isAccessibilityEnabled(activity)) {
            AccessibilityUtil.announceForAccessibility(activity.getWindow().getDecorView(), msg, true);
         }

      }
   }

   /**
    * All three views must be present, and the activity must be non-null. A refresh command is
    * dispatched first. All three views are then hidden and only the ones matching the current
    * state are shown again, so stale indicators are cleared.
    */
   public static void updateBackstagePresenting(@Nullable FragmentActivity activity, @Nullable LinearLayout presenting, @Nullable AvatarView avatarView, @Nullable TextView watching) {
      if (avatarView != null && watching != null && presenting != null) {
         if (activity != null) {
            ConfControllerMgr.getInstance().getCompositeListener().onCommandMessage(new UICommandMessage(new ConfUIMessageHeader(ConfInstMgr.getInstance().getActiveConfinstType(), ZmConfUICmdType.ON_REFRESH_PRESENTING_AND_WATCHWEBINAR), true));
            avatarView.setVisibility(8);
            presenting.setVisibility(8);
            watching.setVisibility(8);
            CmmUser user;
            // A presenting state with no active share user hides everything and dismisses the tip,
            // the same as the idle state.
            if (ShareUtils.isBackstagePresenting()) {
               user = ShareUtils.getActiveShareUser(4);
               if (user != null) {
                  avatarView.setVisibility(0);
                  presenting.setVisibility(0);
                  avatarView.show(ShareUtils.buildUserAvatar(user));
                  showBackstageTip(activity, activity.getString(R.string.zm_gr_backstage_prsenting_267913, StringUtils.safeString(user.getScreenName())), R.id.presentingPropmt);
               } else {
                  TipMessageHelper.dismiss(activity.getSupportFragmentManager(), TipMessageType.TIP_BACKSTAGE_PRESENTING_OR_WATCH_WEBINAR.name());
               }
            } else if (ShareUtils.isWatchingWebinar()) {
               watching.setVisibility(0);
               showBackstageTip(activity, activity.getString(R.string.zm_gr_backstage_watch_webinar_267913), R.id.backstageWatchWebinar);
            } else {
               TipMessageHelper.dismiss(activity.getSupportFragmentManager(), TipMessageType.TIP_BACKSTAGE_PRESENTING_OR_WATCH_WEBINAR.name());
            }

         }
      }
   }

   /**
    * The existing tip of this type is dismissed before the new one is shown, so at most one
    * presenting-or-watching tip is up, anchored to viewId.
    */
   private static void showBackstageTip(@NonNull FragmentActivity activity, @NonNull String promopt, @IdRes int viewId) {
      TipMessageHelper.dismiss(activity.getSupportFragmentManager(), TipMessageType.TIP_BACKSTAGE_PRESENTING_OR_WATCH_WEBINAR.name());
      TipMessageHelper.show(activity.getSupportFragmentManager(), TipMessageType.TIP_BACKSTAGE_PRESENTING_OR_WATCH_WEBINAR.name(), "", promopt, viewId, 1);
   }

   /**
    * An announcement happens only when requestAction is 0, accessibility is enabled, a default
    * conference status exists, and isNonHostLocked returns false.
    */
   public static void showSilentModeToast(int requestAction, @NonNull View contentView) {
      if (requestAction == 0 && AccessibilityUtil.isAccessibilityEnabled(VideoBoxApplication.getNonNullInstance())) {
         IDefaultConfStatus confStatusObj = ConfInstMgr.getInstance().getDefaultConfStatus();
         boolean isSilenceModeOnByHost = confStatusObj != null && !confStatusObj.isNonHostLocked();
         if (isSilenceModeOnByHost) {
            AccessibilityUtil.announceForAccessibility(contentView, R.string.zm_msg_you_are_in_silent_mode);
         }

      }
   }

   /**
    * Nothing is announced without a host activity or with accessibility off. On start, the
    * announced text includes the live stream URL, or an empty string when it is null.
    */
   public static void showLiveStreamToast(boolean isStart, @Nullable View contentView) {
      if (contentView != null) {
         Activity activity = ZmViewUtil.findHostActivity(contentView);
         if (activity != null) {
            if (AccessibilityUtil.isAccessibilityEnabled(activity)) {
               String msg;
               if (isStart) {
                  String url = AudioHelper.getLiveStreamUrl();
                  msg = activity.getString(R.string.zm_live_stream_on_316870, StringUtils.safeString(url));
               } else {
                  // On stop, the live-button label is removed from the view's content description
                  // and the rest is put into the stop message. For a description made of that
                  // label followed by " X", the message receives " X".
                  String btnDescription = StringUtils.safeString(contentView.getContentDescription() != null ? contentView.getContentDescription().toString() : "");
                  btnDescription = btnDescription.replace(activity.getString(R.string.zm_live_btn_159402), "");
                  msg = activity.getString(R.string.zm_live_stream_stop_316870, StringUtils.safeString(btnDescription));
               }

               AccessibilityUtil.announceForAccessibility(contentView, msg);
            }
         }
      }
   }
}
