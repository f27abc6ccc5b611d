/*
 * Drives the top status area of the meeting screen: a prompt naming the user whose pure computer
 * audio is being viewed, and a panel reporting that someone is connecting, has connected or failed
 * to connect audio. bindToView finds the views and registers three observer maps on uiLiveData,
 * for audio connect status, for the start and stop of pure computer audio viewing, and for scene
 * changes. Both views are hidden while the top title is folded. The prompt takes precedence:
 * showing it hides the panel and sets pendingHide, so a fresh connect status is requested once the
 * prompt goes away. A Handler delays hiding the panel after a final status, and reset clears it.
 */
package com.belrozo.videobox.conference.ui.dynamic.status;

import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;

import com.belrozo.videobox.conf.confinst.ConfInstMgr;
import com.belrozo.videobox.confapp.CmmUser;
import com.belrozo.videobox.confapp.ShareSessionMgr;
import com.belrozo.videobox.conference.dispatch.ShareUtils;
import com.belrozo.videobox.conference.ui.panel.BasePanel;
import com.belrozo.videobox.conference.viewmodel.audio.AudioConfModel;
import com.belrozo.videobox.conference.viewmodel.audio.ConfMainViewModel;
import com.belrozo.videobox.conference.viewmodel.audio.TopTitleConfModel;
import com.belrozo.videobox.conference.viewmodel.ConfViewModelProvider;
import com.belrozo.videobox.conference.viewmodel.livedata.ZmConfLiveDataType;
import com.belrozo.videobox.conference.viewmodel.livedata.ZmSceneLiveDataType;
import com.belrozo.videobox.conference.viewmodel.livedata.ZmShareLiveDataType;
import com.belrozo.videobox.conference.viewmodel.model.scene.ZmSceneUIInfo;
import com.belrozo.videobox.conference.viewmodel.state.AudioConnectInfo;

import java.util.HashMap;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.androidlib.utils.AccessibilityUtil;
import us.zoom.androidlib.utils.StringUtils;
import us.zoom.androidlib.utils.WrongThreadReporter;
import us.zoom.videomeetings.R;

/**
 * 会议状态面板
 */
public class TopMeetingStatusContainer extends BasePanel {
    /**
     * Prompt naming the pure computer audio sharer. Its visibility is what the connect panel logic
     * checks before it gives way.
     */
    @Nullable
    private TextView audioShareInfo;
    @Nullable
    private TextView audioConnectText;
    @Nullable
    private ImageView audioConnectIcon;
    /**
     * Audio connect panel. It is hidden by non-normal scenes, by folding, by the shared audio
     * prompt and by hidePanelRunnable.
     */
    @Nullable
    private View connectingPanel;
    /**
     * Set when the connect panel was hidden to make room for the audio prompt, or when a status
     * arrived while the prompt was up. When the prompt is later hidden, updateConnectingPanel
     * clears the flag and asks AudioConfModel to update the connect status so the panel can
     * return.
     */
    private boolean pendingHide = false;

    /**
     * Created with the looper of the thread that constructs this object. Only hidePanelRunnable is
     * posted on it, and reset removes all of its pending messages.
     */
    @NonNull
    private Handler handler = new Handler();
    /**
     * Hides the connect panel. It is posted one second after a connected or failed status, and run
     * directly for any other status code.
     */
    private Runnable hidePanelRunnable = new Runnable() {
        @Override
        public void run() {
            if (connectingPanel != null) {
                connectingPanel.setVisibility(View.GONE);
            }
        }
    };

    @NonNull
    @Override
    protected String getName() {
      return "ZmTopMeetingStatusContainer";
    }

    /**
     * Views are looked up before the activity check, so they are bound even when no observers get
     * registered.
     */
    @Override
    public void bindToView(@NonNull ViewGroup view) {
      super.bindToView(view);
      audioShareInfo = view.findViewById(R.id.txtAudioShareInfo);
      audioConnectText = view.findViewById(R.id.txtAudioConnect);
      audioConnectIcon = view.findViewById(R.id.imgAudioConnect);
      connectingPanel = view.findViewById(R.id.panelAudioConnecting);

      ZMActivity activity = getActivity();
      if (activity == null) {
          WrongThreadReporter.logWarning("initData");
          return;
      }

      observeAudioConnectStatus(activity);
      observeShareChanges(activity);
      observeSceneChanges(activity);
    }

    /**
     * Does nothing when not attached. Otherwise it drops every pending handler message, including
     * a scheduled panel hide, before the base reset.
     */
    @Override
    public void reset() {
      if (!attached) {
        return;
      }
      handler.removeCallbacksAndMessages(null);
      super.reset();
    }

    /**
     * Refreshes the prompt without animation and hides the panel if the title is folded. It then
     * asks AudioConfModel to update the audio connect status.
     */
    @Override
    public void update() {
      updateAudioSharingPrompt(false);
      updateMainVideoStatus();

      AudioConfModel audioConfModel = (AudioConfModel) ConfViewModelProvider.getInstance()
            .getViewModel(getActivity(), AudioConfModel.class.getName());
      if (audioConfModel != null) {
        audioConfModel.updateAudioConnectStatus();
      }
    }

    /**
     * Only ever hides the panel. Unfolding does not bring it back here; it becomes visible again
     * only on a later connecting status.
     */
    private void updateMainVideoStatus() {
      if (connectingPanel == null) {
        WrongThreadReporter.logWarning("refreshMainVideoAudioStatus");
        return;
      }

      TopTitleConfModel topTitleConfModel = (TopTitleConfModel) ConfViewModelProvider.getInstance()
          .getViewModel(getActivity(), TopTitleConfModel.class.getName());
      if (topTitleConfModel == null) {
          return ;
      }

      if (topTitleConfModel.isFolded()) {
          connectingPanel.setVisibility(View.GONE);
      }
    }

    /**
     * A null value is logged and ignored. Otherwise the current scene decides between hiding both
     * status views and running a full update.
     */
    private void observeSceneChanges(@NonNull ZMActivity activity) {
      HashMap<ZmSceneLiveDataType, Observer> sceneLiveDataHashMap = new HashMap();
      sceneLiveDataHashMap.put(ZmSceneLiveDataType.ON_SCENE_CHANGED, new Observer<Boolean>() {
          @Override
          public void onChanged(Boolean changing) {
              if (changing == null) {
                  WrongThreadReporter.logWarning("ON_SCENE_CHANGING");
                  return;
              }
          
              ConfMainViewModel confMainViewModel = (ConfMainViewModel) ConfViewModelProvider.getInstance()
                  .getViewModel(getActivity(), ConfMainViewModel.class.getName());
              if (confMainViewModel == null) {
                  WrongThreadReporter.logWarning("ON_SCENE_CHANGING");
                  return;
              }
          
              ZmSceneUIInfo info = confMainViewModel.getSceneState().getCurrentSceneInfo();
              // A missing scene info is treated the same as a scene that is not the normal main
              // scene.
              if (info == null || !info.isNormalMain()) {
                  // 非正常主场景
                  if (audioShareInfo != null) {
                      audioShareInfo.setVisibility(View.GONE);
                  }
                  if (connectingPanel != null) {
                      connectingPanel.setVisibility(View.GONE);
                  }
              } else {
                  // 正常主场景
                  update();
              }
        }
      });
      uiLiveData.addObservers(activity, activity, sceneLiveDataHashMap);
    }

    /**
     * 监听 Share viewModel
     */
    private void observeShareChanges(@NonNull ZMActivity activity) {
      HashMap<ZmShareLiveDataType, Observer> liveDataHashMap = new HashMap();
      // Start and stop use identical handlers. The event value is only checked for null; the share
      // manager's current state decides the result, and the change is animated.
      liveDataHashMap.put(ZmShareLiveDataType.START_VIEW_PURE_COMPUTER_AUDIO, new Observer<Long>() {
          @Override
          public void onChanged(Long changing) {
              ZMActivity activity = getActivity();
              if (changing == null || activity == null) {
                  WrongThreadReporter.logWarning("SHARE_SETTING_TYPE_CHANGED");
                  return;
              }
              updateAudioSharingPrompt(true);
          }
      });
      liveDataHashMap.put(ZmShareLiveDataType.STOP_VIEW_PURE_COMPUTER_AUDIO, new Observer<Long>() {
        @Override
        public void onChanged(Long changing) {
            ZMActivity activity = getActivity();
            if (changing == null || activity == null) {
                WrongThreadReporter.logWarning("SHARE_SETTING_TYPE_CHANGED");
                return;
            }
            updateAudioSharingPrompt(true);
          }
      });
      uiLiveData.addObservers(activity, activity, liveDataHashMap);
    }

    /**
     * Checks run in order: share manager, sharing user, bound text view, viewing state, activity,
     * view models, then scene, viewing flag and fold state. A missing manager or user, or not
     * viewing, hides the prompt without animation. A missing view, activity or model returns with
     * nothing changed.
     */
    private void updateAudioSharingPrompt(boolean withAnimation) {
      ShareSessionMgr shareSessionMgr = ConfInstMgr.getShareObj();

      if (shareSessionMgr == null) {
          setAudioSharingPromptVisible(false, false);
          return;
      }
      long userId = shareSessionMgr.getPureComputerAudioSharingUserID();
      // The sharing user is looked up in the conference instance that owns the share session, not
      // necessarily the default one.
      CmmUser user = ConfInstMgr.getInstance().getConfInst(shareSessionMgr.getConfinstType()).getUserById(userId);
      if (user == null) {
          setAudioSharingPromptVisible(false, false);
          return;
      }
      if (audioShareInfo == null) {
          return;
      }
      boolean isViewingPC = shareSessionMgr.isViewingPureComputerAudio();
      if (!isViewingPC) {
          setAudioSharingPromptVisible(false, false);
          return;
      }
      ZMActivity activity = getActivity();
      if (activity == null) {
          return;
      }
      // 折叠，则不显示
      TopTitleConfModel topTitleConfModel = (TopTitleConfModel) ConfViewModelProvider.getInstance()
          .getViewModel(activity, TopTitleConfModel.class.getName());
      if (topTitleConfModel == null) {
          return;
      }

      ConfMainViewModel confMainViewModel = (ConfMainViewModel) ConfViewModelProvider.getInstance()
          .getViewModel(activity, ConfMainViewModel.class.getName());
      if (confMainViewModel == null) {
          return ;
      }
      ZmSceneUIInfo value = confMainViewModel.getSceneState().getCurrentSceneInfo();
      
      // Unlike the connect panel, the prompt is allowed in immersive mode as well as in the normal
      // main scene.
      boolean bIsNormalScene =  (value != null && (value.isNormalMain() || value.isImmerseMode()));
      boolean bIsViewingComputerSharingAudio = ShareUtils.isViewingPureComputerAudio();
      boolean bIsFolded = topTitleConfModel.isFolded();

      if (!bIsNormalScene || !bIsViewingComputerSharingAudio || bIsFolded){
        setAudioSharingPromptVisible(false, withAnimation);
        return;
      }
      setAudioSharingPromptVisible(true, withAnimation);
      // With an empty or null screen name, the e-mail is shown on its own without the sharing
      // label. Otherwise the name is formatted into the label.
      String screenName = user.getScreenName();
      if (StringUtils.isEmptyOrNull(screenName)) {
          screenName = user.getEmail();
          audioShareInfo.setText(screenName);
      } else {
          audioShareInfo.setText( activity.getString(R.string.zm_lbl_someone_is_sharing_audio_41468, screenName));
      }
      audioShareInfo.setCompoundDrawables(null, null, null, null);
    }

    /**
     * Null infos are logged and dropped before they reach onAudioConnectStatusChanged.
     */
    private void observeAudioConnectStatus(@NonNull ZMActivity activity) {
      HashMap<ZmConfLiveDataType, Observer> liveDataHashMap = new HashMap();
      liveDataHashMap.put(ZmConfLiveDataType.SHOW_AUDIO_CONNECT_STATUS,
      new Observer<AudioConnectInfo>() {
          @Override
          public void onChanged(AudioConnectInfo audioConnectInfo) {
              if (audioConnectInfo == null) {
                  WrongThreadReporter.logWarning("SHOW_AUDIO_CONNECT_STATUS");
                  return;
              }
              onAudioConnectStatusChanged(audioConnectInfo);
          }
      });
      uiLiveData.addObservers(activity, activity, liveDataHashMap);
    }


    /**
     * Acts only when visibility actually changes, so repeated calls with the same flag neither
     * restart animations nor touch the connect panel. Showing the prompt hides the connect panel,
     * while hiding it may bring the connect status back through updateConnectingPanel.
     */
    private void setAudioSharingPromptVisible(boolean visible, boolean withAnimation) {
        ZMActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        if (audioShareInfo == null) {
            WrongThreadReporter.logWarning("showAudioSharingPrompt");
            return;
        }
        if (visible && audioShareInfo.getVisibility() != View.VISIBLE) {
            audioShareInfo.setVisibility(View.VISIBLE);
            if (withAnimation) {
                Animation anim = AnimationUtils.loadAnimation(activity, R.anim.zm_fade_in);
                audioShareInfo.startAnimation(anim);
            }
            updateConnectingPanel(true);
        } else if (!visible && audioShareInfo.getVisibility() == View.VISIBLE) {
            audioShareInfo.setVisibility(View.GONE);
            if (withAnimation) {
                Animation anim = AnimationUtils.loadAnimation(activity, R.anim.zm_fade_out);
                audioShareInfo.startAnimation(anim);
            }
            updateConnectingPanel(false);
        }
    }

    /**
     * With true, a visible panel is hidden and pendingHide is set. With false, a fresh status is
     * requested only if a hide is pending, and the flag is cleared first so this happens once per
     * hide.
     */
    private void updateConnectingPanel(boolean shareSound) {
        if (shareSound) {
            if (connectingPanel != null && connectingPanel.getVisibility() == View.VISIBLE) {
                pendingHide = true;
                connectingPanel.setVisibility(View.GONE);
            }
        } else if (pendingHide) {
            pendingHide = false;

            AudioConfModel audioConfModel = (AudioConfModel) ConfViewModelProvider.getInstance()
            .getViewModel(getActivity(), AudioConfModel.class.getName());
            if (audioConfModel != null) {
              audioConfModel.updateAudioConnectStatus();
            }
        }
    }

    /**
     * The status is ignored while the title is folded or outside the normal main scene. While the
     * audio prompt is visible, the panel is hidden and pendingHide is set instead, so the status
     * is replayed later.
     */
    private void onAudioConnectStatusChanged(AudioConnectInfo audioConnectInfo) {
        ZMActivity activity = getActivity();
        if (activity == null || connectingPanel == null
                || audioConnectText == null || audioConnectIcon == null) {
            WrongThreadReporter.logWarning("onAudioConnectStatusChange");
            return;
        }
        // 折叠，则不显示
        TopTitleConfModel topTitleConfModel = (TopTitleConfModel) ConfViewModelProvider.getInstance()
        .getViewModel(activity, TopTitleConfModel.class.getName());
        // A missing TopTitleConfModel does not block the update; only a folded one does.
        if (topTitleConfModel != null && topTitleConfModel.isFolded()) {
            return;
        }

        ConfMainViewModel confMainViewModel = (ConfMainViewModel) ConfViewModelProvider.getInstance()
        .getViewModel(getActivity(), ConfMainViewModel.class.getName());
        if (confMainViewModel == null) {
            return ;
        }
        ZmSceneUIInfo value = confMainViewModel.getSceneState().getCurrentSceneInfo();
        boolean bIsNormalScene =  (value != null && value.isNormalMain());
        if(!bIsNormalScene) {
            // 非正常主场景，直接退出
            return ;
        }
        if (audioShareInfo != null && audioShareInfo.getVisibility() == View.VISIBLE) {
            connectingPanel.setVisibility(View.GONE);
            pendingHide = true;
            return;
        }
        // Old and new text are compared after the branches. For example, a repeated connecting
        // status for the same name leaves the text equal, and nothing is announced.
        CharSequence oldText = audioConnectText.getText();
        String oldTextStr = null != oldText ? oldText.toString() : null;
        String strUserName = StringUtils.truncate(audioConnectInfo.getName(), 32);
        // 1 connecting, 2 connected, 3 failed
        if (audioConnectInfo.getConnectType() == 1) {
            connectingPanel.setVisibility(View.VISIBLE);
            audioConnectText.setText(activity.getResources().getString(
                    R.string.zm_lbl_someone_is_connecting_audio_and_not_hear_123338, strUserName));
            Drawable drawable = audioConnectIcon.getDrawable();
            // The connecting animation is reloaded and started only when the icon is not already a
            // running AnimationDrawable, so repeated connecting updates do not restart it.
            boolean needRestart = !(drawable instanceof AnimationDrawable) || !((AnimationDrawable) drawable).isRunning();
            if (needRestart) {
                audioConnectIcon.setImageResource(R.drawable.zm_audio_connecting);
                drawable = audioConnectIcon.getDrawable();
                if (drawable instanceof AnimationDrawable) {
                    ((AnimationDrawable) drawable).start();
                }
            }
        } else if (audioConnectInfo.getConnectType() == 2) {
            audioConnectText.setText(activity.getResources()
                    .getString(R.string.zm_lbl_someone_connected_audio_123338, strUserName));
            audioConnectIcon.setImageResource(R.drawable.ic_audio_connect_status_success);
            // The result icon stays up and a hide is scheduled one second later. Any earlier
            // scheduled hide is removed first, so the delay restarts. If the panel is not visible,
            // only the text and icon change.
            if (connectingPanel.getVisibility() == View.VISIBLE) {
                handler.removeCallbacks(hidePanelRunnable);
                handler.postDelayed(hidePanelRunnable, 1000);
            }
        } else if (audioConnectInfo.getConnectType() == 3) {
            audioConnectText.setText(activity.getResources()
                    .getString(R.string.zm_lbl_someone_did_not_connect_audio_123338, strUserName));
            audioConnectIcon.setImageResource(R.drawable.ic_audio_connect_status_fail);
            if (connectingPanel.getVisibility() == View.VISIBLE) {
                handler.removeCallbacks(hidePanelRunnable);
                handler.postDelayed(hidePanelRunnable, 1000);
            }
        } else {
            // Unknown status codes hide the panel at once, and the text is left as it was.
            hidePanelRunnable.run();
        }
        CharSequence newText = audioConnectText.getText();
        String newTextStr = null != newText ? newText.toString() : null;
        if (AccessibilityUtil.isAccessibilityEnabled(activity)) {
            // avoid double send
            if (!StringUtils.isSameString(oldTextStr, newTextStr)) {
                AccessibilityUtil.announceForAccessibility(connectingPanel, audioConnectText.getText());
            }
        }
    }
}
