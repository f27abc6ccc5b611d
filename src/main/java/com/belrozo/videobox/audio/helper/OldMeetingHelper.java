/*
 * Static helpers for the meeting screen. Several of them read conference state from the
 * ConfInstMgr singleton. Joining sends either a password or a join confirmation to the default
 * conference instance, and may then switch the activity to the conference view. The meeting-info
 * header is rebuilt in one pass from the conference context: title, encryption icon, drop-down
 * icon and accessibility description. Toolbar buttons are a bit mask that starts from a fixed set
 * and is narrowed by conference settings.
 */
package com.belrozo.videobox.audio.helper;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.belrozo.videobox.ConfActivity;
import com.belrozo.videobox.audio.ConfStatusManager;
import com.belrozo.videobox.conf.confinst.ConfInstMgr;
import com.belrozo.videobox.confapp.CmmUser;
import com.belrozo.videobox.confapp.ConfAppProtos;
import com.belrozo.videobox.confapp.bo.BOUtil;
import com.belrozo.videobox.conference.model.data.ZmConfViewMode;
import com.belrozo.videobox.confapp.meeting.ConfParams;
import com.belrozo.videobox.confapp.meeting.confhelper.BOComponent;
import com.belrozo.videobox.conference.jni.confinst.IDefaultConfContext;
import com.belrozo.videobox.conference.jni.confinst.IDefaultConfInst;
import com.belrozo.videobox.conference.jni.confinst.IDefaultConfStatus;
import com.belrozo.videobox.util.ClipboardUtil;
import com.belrozo.videobox.util.PreferenceUtil;
import com.belrozo.videobox.view.ConfToolbar;
import com.belrozo.videobox.view.MeetingInfoSheet;
import com.belrozo.videobox.view.TipMessageFragment;
import com.belrozo.videobox.view.panel.LeaveBtnAction;
import com.belrozo.videobox.view.video.NormalVideoScene;
import com.belrozo.videobox.view.video.VideoScene;
import com.belrozo.videobox.view.video.VideoViewMgr;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.androidlib.data.EventData;
import us.zoom.androidlib.data.event.EventTask;
import us.zoom.androidlib.utils.AccessibilityUtil;
import us.zoom.androidlib.utils.DeviceUtils;
import us.zoom.androidlib.utils.ClickUtil;
import us.zoom.androidlib.utils.ScreenUtil;
import us.zoom.androidlib.utils.StringUtils;
import us.zoom.androidlib.utils.WrongThreadReporter;
import us.zoom.androidlib.widget.ZMToast;
import us.zoom.videomeetings.R;

public class OldMeetingHelper {
   private static final String TAG = "ZmOldMeetingHelper";

   /**
    * With a password, the screen name is saved only when it is non-empty, and the password is
    * forwarded with it. Without one, the name is always saved and joining is confirmed directly.
    * Only the no-password path can switch views, and only while the retained fragment marks the
    * conference view pending and ConfStatusManager is not blocking view switches.
    */
   public static void joinConfWithName(@NonNull ConfActivity activity, String password, String screenName) {
      if (!StringUtils.isEmptyOrNull(password)) {
         if (!StringUtils.isEmptyOrNull(screenName)) {
            PreferenceUtil.saveStringValue("screen_name", screenName);
         }

         ConfInstMgr.getInstance().getDefaultConfInst().onUserInputPassword(password, screenName, false);
      } else {
         PreferenceUtil.saveStringValue("screen_name", screenName);
         ConfInstMgr.getInstance().getDefaultConfInst().onUserConfirmToJoin(true, screenName);
         if (activity.getRetainedFragment().isConfViewPending()) {
            ConfStatusManager statusManager = ConfStatusManager.getInstance();
            if (!statusManager.isViewSwitchBlocked()) {
               activity.switchViewTo(ZmConfViewMode.CONF_VIEW);
            }
         }
      }

   }

   /**
    * Does nothing unless the activity is a ConfActivity that has a BO component; that component is
    * then given the end-all-BO leave type.
    */
   public static void endAllBoMeetings(@Nullable FragmentActivity activity) {
      if (activity instanceof ConfActivity) {
         BOComponent component = ((ConfActivity)activity).getmBOComponent();
         if (component != null) {
            component.selectBOLeaveType(LeaveBtnAction.BO_TYPE_END_ALL_BO_BTN);
         }
      }

   }

   /**
    * Returns silently when the activity, view or default conference context is null. The view must
    * contain txtMeetingNumber, encryption and dropDown children. When params disable the
    * meeting-ID text, all three are set to GONE and nothing else changes.
    */
   public static void updateMeetingInfoView(@Nullable ZMActivity activity, @Nullable View view, @Nullable ConfParams params, boolean showMeetingInfo, boolean lightTheme) {
      if (activity != null) {
         if (view != null) {
            IDefaultConfContext confContext = ConfInstMgr.getInstance().getDefaultConfContext();
            if (confContext != null) {
               TextView meetingNumberView = (TextView)view.findViewById(R.id.txtMeetingNumber);
               ImageView encryptionView = (ImageView)view.findViewById(R.id.encryption);
               ImageView dropDownView = (ImageView)view.findViewById(R.id.dropDown);
               if (params != null && params.isMeetingIdTextDisabled()) {
                  meetingNumberView.setVisibility(8);
                  encryptionView.setVisibility(8);
                  dropDownView.setVisibility(8);
               } else {
                  meetingNumberView.setVisibility(0);
                  // E2E meetings get the E2E title at 14sp (unit 2 is scaled pixels). BO meetings
                  // get the BO name at 16sp.
                  if (confContext.isE2EEncMeeting()) {
                     meetingNumberView.setTextSize(2, 14.0F);
                     meetingNumberView.setText(R.string.zm_e2e_meeting_title_171869);
                  } else if (!BOUtil.isInBOMeeting()) {
                     meetingNumberView.setTextSize(2, 16.0F);
                     if (!StringUtils.isEmptyOrNull("")) {
                        meetingNumberView.setText("");
                     } else if ((DeviceUtils.isTablet(activity) || !ClickUtil.isLandscapeMode(activity)) && !ScreenUtil.isInDesktopMode()) {
                        meetingNumberView.setText(R.string.zm_app_name);
                     } else {
                        meetingNumberView.setText(R.string.zm_title_meeting_info_211508);
                     }
                  } else {
                     meetingNumberView.setTextSize(2, 16.0F);
                     meetingNumberView.setText(BOUtil.getMyBOMeetingName(2));
                  }

                  // The description starts from the title just set, so it must be built after the
                  // title branch. Example with showMeetingInfo in an ECB meeting: title,
                  // meeting-info label, detail label, then the ECB label, all joined by ", ".
                  StringBuilder description = new StringBuilder();
                  description.append(meetingNumberView.getText());
                  description.append(", ");
                  if (showMeetingInfo) {
                     description.append(activity.getString(R.string.zm_lbl_meeting_info));
                     description.append(", ");
                     description.append(activity.getString(R.string.zm_sip_sms_session_member_item_detail_desc_137657));
                     description.append(", ");
                  }

                  int dropDownRes;
                  int ecbRes;
                  int gcmRes;
                  int e2eRes;
                  // Dark-theme drawables are used unless lightTheme is set. The chosen set feeds
                  // both the drop-down and the encryption icons.
                  if (!lightTheme) {
                     dropDownRes = R.drawable.ic_drop_down_on_dark;
                     ecbRes = R.drawable.ic_encryption_ecb_on_dark;
                     gcmRes = R.drawable.ic_encryption_gcm_on_dark;
                     e2eRes = R.drawable.ic_encryption_e2e_on_dark;
                  } else {
                     dropDownRes = R.drawable.ic_drop_down;
                     ecbRes = R.drawable.ic_encryption_ecb;
                     gcmRes = R.drawable.ic_encryption_gcm;
                     e2eRes = R.drawable.ic_encryption_e2e;
                  }

                  int dropDownIconRes;
                  // Without meeting info the drop-down stays VISIBLE but shows a transparent
                  // drawable, so it keeps its space and draws nothing.
                  if (!showMeetingInfo) {
                     dropDownIconRes = R.drawable.zm_transparent;
                  } else {
                     dropDownIconRes = dropDownRes;
                  }

                  Drawable dropDownDrawable = activity.getDrawable(dropDownIconRes);
                  if (dropDownDrawable != null) {
                     dropDownDrawable.setBounds(0, 0, dropDownDrawable.getMinimumWidth(), dropDownDrawable.getMinimumHeight());
                  }

                  boolean isE2EMeeting = false;
                  Drawable encryptionDrawable = null;
                  ConfInstMgr confInstMgr = ConfInstMgr.getInstance();
                  IDefaultConfContext currentContext = confInstMgr.getDefaultConfContext();
                  if (currentContext != null) {
                     isE2EMeeting = currentContext.isE2EEncMeeting();
                  }

                  if (isE2EMeeting) {
                     encryptionDrawable = activity.getDrawable(e2eRes);
                     description.append(activity.getString(R.string.zm_e2e_meeting_encryption_msg_171869));
                  } else {
                     // Algorithm 1 picks the ECB icon and label. Algorithm 2 picks the GCM icon,
                     // or the unencrypted icon when the instance reports unencrypted data, and
                     // still appends the GCM label. Any other value gets a transparent icon and no
                     // label.
                     int encryptionAlg = confContext.getConfEncryptionAlg();
                     if (encryptionAlg != 1) {
                        if (encryptionAlg != 2) {
                           encryptionDrawable = activity.getDrawable(R.drawable.zm_transparent);
                        } else {
                           confInstMgr = ConfInstMgr.getInstance();
                           int gcmIconRes;
                           if (confInstMgr.getDefaultConfInst().hasUnencryptedData()) {
                              gcmIconRes = R.drawable.ic_unencrypted;
                           } else {
                              gcmIconRes = gcmRes;
                           }

                           encryptionDrawable = activity.getDrawable(gcmIconRes);
                           description.append(activity.getString(R.string.zm_lbl_encryption_gcm_155209));
                        }
                     } else {
                        encryptionDrawable = activity.getDrawable(ecbRes);
                        description.append(activity.getString(R.string.zm_lbl_encryption_ecb_155209));
                     }
                  }

                  if (encryptionDrawable != null) {
                     encryptionDrawable.setBounds(0, 0, encryptionDrawable.getMinimumWidth(), encryptionDrawable.getMinimumHeight());
                  }

                  encryptionView.setVisibility(0);
                  encryptionView.setBackground(encryptionDrawable);

                  dropDownView.setVisibility(0);
                  dropDownView.setBackground(dropDownDrawable);

                  // Only when meeting info is shown does tapping the header open MeetingInfoSheet.
                  // Otherwise the encryption icon, made visible just above, is hidden again.
                  if (showMeetingInfo) {
                     view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View clickedView) {
                           MeetingInfoSheet.show(activity.getSupportFragmentManager());
                        }
                     });
                  } else {
                     encryptionView.setVisibility(8);
                  }

                  view.setContentDescription(description.toString());
               }
            }
         }
      }
   }

   /**
    * The view's layout params must be MarginLayoutParams, or the cast throws. Unless the toolbar
    * is GONE, the bottom margin becomes the toolbar's current height plus zm_margin_large; for
    * example, 120px plus 24px gives 144px.
    */
   public static void alignViewAboveToolbar(@NonNull ConfActivity activity, @NonNull View view) {
      ConfToolbar toolbar = (ConfToolbar)activity.findViewById(R.id.confToolbar);
      if (toolbar.getVisibility() != 8) {
         ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams)view.getLayoutParams();
         layoutParams.bottomMargin = toolbar.getHeight() + activity.getResources().getDimensionPixelSize(R.dimen.zm_margin_large);
         view.setLayoutParams(layoutParams);
      }

   }

   /**
    * The mask stays 448 (bits 64, 128 and 256) when the conference is not connected. A connected
    * conference with a null context returns without calling setButtons. Example: audio type 2,
    * isQANDAOFF true, chat on and raise hand shown gives 450 + 32 = 482, and 482 & -129 = 354.
    */
   public static void updateToolbarButtons(@NonNull ConfToolbar toolbar, @Nullable CmmUser user) {
      ConfInstMgr confInstMgr = ConfInstMgr.getInstance();
      IDefaultConfInst confInst = confInstMgr.getDefaultConfInst();
      // Toolbar button flags; bits of unavailable features are cleared below
      int buttons = 448;
      if (confInst.isConfConnected()) {
         confInstMgr = ConfInstMgr.getInstance();
         IDefaultConfContext confContext = confInstMgr.getDefaultConfContext();
         if (confContext == null) {
            return;
         }

         if (user != null) {
            ConfAppProtos.CmmAudioStatus audioStatus = user.getAudioStatusObj();
            // Bit 2 is added for users whose audio type is 2, or who are view-only users allowed
            // to talk.
            if (audioStatus != null && (audioStatus.getAudiotype() == 2L || user.isViewOnlyUserCanTalk())) {
               buttons = 450;
            }
         }

         // Neither 448 nor 450 has bit 32 set, so adding 32 is the same as setting that bit.
         int withExtraButton = buttons + 32;
         if (confContext.isQANDAOFF()) {
            buttons = withExtraButton & -129;
         } else {
            buttons = withExtraButton;
         }

         if (confContext.isChatOff()) {
            buttons &= -257;
         } else {
            // The unread count reaches the toolbar only when chat is on and the index array is
            // non-null.
            int[] unreadIndexes = confInst.getUnreadChatMessageIndexes();
            if (unreadIndexes != null) {
               toolbar.setChatsButton(unreadIndexes.length);
            }
         }

         confInstMgr = ConfInstMgr.getInstance();
         IDefaultConfStatus confStatus = confInstMgr.getDefaultConfStatus();
         if (confStatus != null && !confStatus.isShowRaiseHand()) {
            buttons &= -65;
         }
      }

      toolbar.setButtons(buttons);
   }

   /**
    * Nothing happens when the activity is null or the copy fails. The toast path shows the message
    * at once. The other path posts a named task that shows the tip for 4000 with alignTop, and
    * announces the same text when accessibility is on.
    */
   public static void copyInviteLinkAndShowTip(@Nullable final ZMActivity activity, final boolean alignTop, final boolean useToast) {
      if (activity != null) {
         if (ClipboardUtil.copyInviteLink(activity)) {
            final String tipMessage = activity.getString(R.string.zm_lbl_turn_on_auto_copy_invite_link_topic_155922);
            if (useToast) {
               ZMToast.show(activity, tipMessage, 1);
            } else {
               activity.getNonNullEventTaskManagerOrThrowException().postNamedTask("sinkCopyInviteLinkAndShowTip", new EventTask("sinkCopyInviteLinkAndShowTip") {
                  @Override
                  public void run(@NonNull EventData eventData) {
                     // The task gets its target as EventData. Anything other than a ZMActivity
                     // only logs a wrong-thread warning, and no tip is shown.
                     if (eventData instanceof ZMActivity) {
                        ZMActivity targetActivity = (ZMActivity)eventData;
                        TipMessageFragment.show(targetActivity.getSupportFragmentManager(), tipMessage, 4000L, alignTop);
                        if (AccessibilityUtil.isAccessibilityEnabled(targetActivity)) {
                           AccessibilityUtil.announceForAccessibility(targetActivity.getWindow().getDecorView(), R.string.zm_lbl_turn_on_auto_copy_invite_link_topic_155922);
                        }
                     } else {
                        WrongThreadReporter.logWarning("ZmOldMeetingHelper copyInviteLinkAndShowTip");
                     }

                  }
               });
            }

         }
      }
   }

   /**
    * Returns whether the meeting is a webinar, whether or not a tip was shown. The tip needs a
    * self user who is either a view-only user allowed to talk or not view-only at all, so plain
    * view-only attendees see nothing.
    */
   public static boolean showWebinarTip(@NonNull ZMActivity activity, boolean alignTop, int messageRes, int duration) {
      ConfInstMgr confInstMgr = ConfInstMgr.getInstance();
      IDefaultConfContext confContext = confInstMgr.getDefaultConfContext();
      CmmUser myself = ConfInstMgr.getMyself();
      boolean isWebinar;
      if (confContext != null && confContext.isWebinar()) {
         isWebinar = true;
      } else {
         isWebinar = false;
      }

      if (isWebinar && myself != null) {
         boolean canTalk = myself.isViewOnlyUserCanTalk();
         boolean showTip = canTalk;
         if (!canTalk) {
            showTip = myself.isViewOnlyUser() ^ true;
         }

         if (showTip) {
            TipMessageFragment.show(activity.getSupportFragmentManager(), activity.getString(messageRes), (long)duration, alignTop);
         }
      }

      return isWebinar;
   }

   /**
    * True only when the manager exists and its thumbnail source is a NormalVideoScene in speaker
    * view.
    */
   public static boolean isSpeakerViewActive(@Nullable VideoViewMgr videoViewMgr) {
      if (videoViewMgr == null) {
         return false;
      } else {
         VideoScene scene = videoViewMgr.getThumbnailSource();
         return !(scene instanceof NormalVideoScene) ? false : ((NormalVideoScene)scene).isSpeakerView();
      }
   }
}
