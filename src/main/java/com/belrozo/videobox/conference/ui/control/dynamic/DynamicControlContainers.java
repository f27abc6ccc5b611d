/*
 * Hosts the conference screen's dynamic panels (live transcript, legal transcription notice,
 * captions, live webinar and IdP verification), all placed in one shared container through the
 * containerFactory field. Once bindToView runs, registered LiveData and command observers react to
 * conference events by calling the update helpers. Each helper either inflates its layout and
 * updates the resulting panel, or hands the layout to setLayoutResource when the panel should not
 * be shown. Captions also use a Handler timer that clears them a fixed delay after the last
 * non-empty message, unless accessibility is on. IdP panel state lives in ConfDataHelper's panel
 * mode, which the observers here set and the panel class reads.
 */
package com.belrozo.videobox.conference.ui.control.dynamic;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;

import app.common.feature.config.BundleBuilder;

import com.belrozo.videobox.common.CommonConstants;
import com.belrozo.videobox.conf.confinst.ConfInstMgr;
import com.belrozo.videobox.conf.confinst.ConfInstUser;
import com.belrozo.videobox.audio.helper.MeetingUIHelper;
import com.belrozo.videobox.confapp.InterpretationMgr;
import com.belrozo.videobox.confapp.gr.GRMgr;
import com.belrozo.videobox.confapp.meeting.confhelper.ConfDataHelper;
import com.belrozo.videobox.conference.jni.confinst.IDefaultConfContext;
import com.belrozo.videobox.conference.model.data.ZmConfViewMode;
import com.belrozo.videobox.conference.model.message.ZmConfUICmdType;
import com.belrozo.videobox.conference.ui.bottomsheet.InterpretationBottomSheets;
import com.belrozo.videobox.conference.ui.panel.BasePanel;
import com.belrozo.videobox.conference.viewmodel.ConfViewModelProvider;
import com.belrozo.videobox.conference.viewmodel.ZmBaseConfViewModel;
import com.belrozo.videobox.conference.viewmodel.audio.ConfMainViewModel;
import com.belrozo.videobox.conference.viewmodel.audio.LiveTranscriptConfModel;
import com.belrozo.videobox.conference.viewmodel.audio.TopTitleConfModel;
import com.belrozo.videobox.conference.viewmodel.state.CcMessageUIInfo;
import com.belrozo.videobox.conference.viewmodel.livedata.ZmConfLiveDataType;
import com.belrozo.videobox.conference.viewmodel.livedata.ZmSceneLiveDataType;
import com.belrozo.videobox.conference.viewmodel.model.scene.ZmSceneUIInfo;
import com.belrozo.videobox.conference.dispatch.AudioHelper;
import com.belrozo.videobox.view.InterpreterTipDialogs;

import java.util.HashMap;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.androidlib.livedata.ZmLiveData;
import us.zoom.androidlib.utils.AccessibilityUtil;
import us.zoom.androidlib.utils.StringUtils;
import us.zoom.androidlib.utils.WrongThreadReporter;
import us.zoom.androidlib.widget.CaptionView;
import us.zoom.androidlib.widget.DialogPanels;
import us.zoom.androidlib.widget.ZMAlertDialog;
import us.zoom.videomeetings.R;

public class DynamicControlContainers extends BasePanel implements ContainerViewFactory {
    
    /**
     * Built on the first tip that is needed and then reused, so later tips call show() on the same
     * dialog.
     */
    @Nullable
    private ZMAlertDialog interpreterTipDialog = null;

    @NonNull
    private Handler handler = new Handler();

    /**
     * Factory for every panel this class shows; all inflate and setLayoutResource calls go through
     * it, including those from ContainerViewFactory callers.
     */
    @NonNull
    private DynamicContainerPanel containerFactory = new DynamicContainerPanel() {
        @Nullable
        @Override
        protected ViewGroup getContainer() {
            return container;
        }

        @Nullable
        @Override
        protected ViewGroup getLayoutView(int layoutId) {
            // An entry of 0 in layoutIds for this id is logged and yields null, so no parent is
            // handed out for an unknown id.
            if (layoutIds.get(layoutId) == 0) {
                WrongThreadReporter.logWarning("ZmDynamicControlContainerFactory getViewGroup");
                return null;
            }
            // Each of the five supported layouts gets the same parent, so all of them share this
            // panel's container; any other id is logged and gets null.
            if (layoutId == R.layout.zm_dynamic_conf_live_transcript) {
                return container;
            }
            if (layoutId == R.layout.zm_dynamic_conf_legal_transcription_panel) {
                return container;
            }
            if (layoutId == R.layout.zm_dynamic_caption_panel) {
                return container;
            }
            if (layoutId == R.layout.zm_dynamic_live_webinar) {
                return container;
            }
            if (layoutId == R.layout.zm_dynamic_idp_verify_panel) {
                return container;
            }
            WrongThreadReporter.logWarning("ZmDynamicControlContainerFactory getViewGroup");
            return null;
        }

        @NonNull
        @Override
        protected String getName() {
            return "ZmDynamicControlContainerFactory in ZmDynamicControlContainers";
        }
    };

    @Override
    public void update() {
    }

    /**
     * Lets the owner remove the factory's views when the panels are torn down.
     */
    public void destroyContainers() {
        containerFactory.onViewRemoved();
    }

    /**
     * Returns true only when the live transcript panel was updated or newly inflated. It returns
     * false when there is no interpretation object or activity, when the user is not an
     * interpreter, or while the welcome dialog is being shown or is still open.
     */
    public boolean showInterpreterTipIfNeeded() {
        InterpretationMgr interpretationMgr = ConfInstMgr.getInstance().getDefaultConfInst().getInterpretationObj();
        if (interpretationMgr == null) {
            return false;
        }

        // only for interpreters
        if (!AudioHelper.isInterpreter(interpretationMgr)) {
            return false;
        }

        ZMActivity zmActivity = getActivity();
        if (zmActivity == null) {
            return false;
        }
        boolean isNeedShow = interpretationMgr.isNeedShowInterpreterTip();
        if (isNeedShow) {
            // The flag is cleared before showing, so the welcome dialog appears once per flag set;
            // the transcript panel waits for its OK button.
            interpretationMgr.setNeedShowInterpreterTip(false);
            if (interpreterTipDialog == null) {
                interpreterTipDialog = new ZMAlertDialog.Builder(zmActivity)
                        .setTitle(R.string.zm_title_welcome_88102)
                        .setMessage(R.string.zm_msg_interpreter_88102)
                        .setCancelable(false)
                        .setPositiveButton(R.string.zm_btn_ok_88102, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The activity is read again at click time, because the one
                                // captured when the dialog was built may be gone by then.
                                ZMActivity activity = getActivity();
                                if (activity == null) {
                                    return;
                                }
                                containerFactory.inflateView(activity, R.layout.zm_dynamic_conf_live_transcript);
                                BasePanel containerView = containerFactory.getPanel(R.layout.zm_dynamic_conf_live_transcript);
                                if (containerView instanceof LiveTranscriptContainer) {
                                    ((LiveTranscriptContainer) containerView).showSwitchTip();
                                }
                            }
                        })
                        .create();
            }
            interpreterTipDialog.show();
            return false;
        }

        // While the welcome dialog is still open, the transcript panel is neither inflated nor
        // updated.
        if (interpreterTipDialog != null && interpreterTipDialog.isShowing()) {
            return false;
        }

        // An existing panel is only refreshed; the switch tip is shown only when the panel is
        // inflated for the first time.
        BasePanel containerView = containerFactory.getPanel(R.layout.zm_dynamic_conf_live_transcript);
        if (containerView != null) {
            containerView.update();
            return true;
        }
        containerFactory.inflateView(zmActivity, R.layout.zm_dynamic_conf_live_transcript);
        containerView = containerFactory.getPanel(R.layout.zm_dynamic_conf_live_transcript);
        if (containerView instanceof LiveTranscriptContainer) {
            ((LiveTranscriptContainer) containerView).showSwitchTip();
        }
        return true;
    }

    /**
     * Subscribes to conference status commands keyed by the numbers 161 and 85, using activity as
     * both owner and context.
     */
    private void initLegacyCmdObservers(@NonNull ZMActivity activity) {
        SparseArray<Observer> subscribeList = new SparseArray<>();
        subscribeList.put(161, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean value) {
                // Null is logged and ignored, and the legal notice is shown only when AudioHelper
                // reports it as enabled; a non-null value is not checked further.
                if (value == null) {
                    WrongThreadReporter.logWarning("CMD_CONF_LIVE_TRANSCRIPTION_STATUS_CHANGED");
                    return;
                }
                if (!AudioHelper.isLegalNoticeEnabled()) {
                    return;
                }
                showLegalNotice();
            }
        });
        subscribeList.put(85, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean value) {
                updateLegalTranscriptionPanel();
            }
        });
        // The observers are tied to the activity's lifecycle through uiLiveData.
        uiLiveData.addConfStatusObservers(activity, activity, subscribeList);
    }

    private void initLiveDataObservers(@NonNull ZMActivity activity) {
        HashMap<ZmConfLiveDataType, Observer> subscribeList = new HashMap<>();
        // Both interpretation refresh and a return to CONF_VIEW go through onInterpretationChange,
        // so the same gating applies.
        subscribeList.put(ZmConfLiveDataType.REFRESH_INTERPRETATION, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean value) {
                onInterpretationChange();
            }
        });
        subscribeList.put(ZmConfLiveDataType.ON_CC_OPTION_CHANGE, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean value) {
                onCaptionOptionChanged(value);
            }
        });
        // True dismisses only the interpretation bottom sheets; false also notifies
        // InterpreterTipDialogs and dismisses its dialog.
        subscribeList.put(ZmConfLiveDataType.ON_INTERPRETATION_STARTED, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean value) {
                FragmentActivity activity = getActivity();
                if (value != null && activity != null) {
                    if (value == true) {
                        InterpretationBottomSheets.dismiss(activity.getSupportFragmentManager());
                    } else {
                        InterpreterTipDialogs.onInterpretationStopped();
                        InterpreterTipDialogs.dismiss(activity.getSupportFragmentManager());
                        InterpretationBottomSheets.dismiss(activity.getSupportFragmentManager());
                    }
                }
            }
        });
        subscribeList.put(ZmConfLiveDataType.ON_CONF_VIEW_MODE_CHANGED, new Observer<ZmConfViewMode>() {
            @Override
            public void onChanged(ZmConfViewMode viewMode) {
                if (viewMode == null) {
                    return;
                }
                // Other view modes are ignored; the IdP panel is re-evaluated only on return to
                // the main conference view.
                if (viewMode == ZmConfViewMode.CONF_VIEW) {
                    onInterpretationChange();
                    updateIdpVerifyPanel(activity);
                }
            }
        });
        subscribeList.put(ZmConfLiveDataType.CLOSED_CAPTION_MESSAGE_RECEIVED, new Observer<CcMessageUIInfo>() {
            @Override
            public void onChanged(CcMessageUIInfo ccMessageUIInfo) {
                if (ccMessageUIInfo == null) {
                    return;
                }
                onClosedCaptionMessage(ccMessageUIInfo);
            }
        });

        // When the conference is ready, the IdP panel mode is set to 1 if verification is needed
        // and 0 otherwise; mode 0 keeps the panel from being inflated.
        subscribeList.put(ZmConfLiveDataType.CONF_READY, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean value) {
                if (value == null) {
                    return;
                }
                ConfDataHelper.getInstance().setIdpVerifyPanelMode(AudioHelper.isNeedIdpVerify() ? 1 : 0);
                updateIdpVerifyPanel(activity);
            }
        });

        // The value passed in is not read; the mode comes from isNeedIdpVerify, becoming 3 if
        // verification is still needed and 2 if not.
        subscribeList.put(ZmConfLiveDataType.ON_IDP_VERIFY_RESULT, new Observer<Integer>() {
            @Override
            public void onChanged(Integer result) {
                ConfDataHelper.getInstance().setIdpVerifyPanelMode(AudioHelper.isNeedIdpVerify() ? 3 : 2);
                updateIdpVerifyPanel(activity);
            }
        });
        uiLiveData.addObservers(activity, activity, subscribeList);
    }

    private void initConfUiCmdObservers(@NonNull ZMActivity activity) {
        HashMap<ZmConfUICmdType, Observer> subscribeList = new HashMap<>();
        // Both commands funnel into updateLiveWebinarPanel; a null value is dropped, and only the
        // first one logs it.
        subscribeList.put(ZmConfUICmdType.ON_REFRESH_PRESENTING_AND_WATCHWEBINAR, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean value) {
                if (value == null) {
                    WrongThreadReporter.logWarning("initConfUICmdLiveData ON_REFRESH_PRESENTING_AND_WATCHWEBINAR");
                    return;
                }
                updateLiveWebinarPanel();
            }
        });
        subscribeList.put(ZmConfUICmdType.SHARE_ACTIVE_USER_CHANGED, new Observer<ConfInstUser>() {
            @Override
            public void onChanged(ConfInstUser confInstUser) {
                if (confInstUser == null) {
                    return;
                }
                updateLiveWebinarPanel();
            }
        });
        uiLiveData.addObservers(activity, activity, subscribeList);
    }

    private void initSceneObservers(@NonNull ZMActivity activity) {
        HashMap<ZmSceneLiveDataType, Observer> subscribeList = new HashMap<>();
        // Captions and the live webinar panel are re-evaluated on every scene change notice,
        // whether its value is true or false; only null is skipped.
        subscribeList.put(ZmSceneLiveDataType.ON_SCENE_CHANGING, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean isSceneChanging) {
                if (isSceneChanging == null) {
                    WrongThreadReporter.logWarning("ON_SCENE_CHANGING");
                    return;
                }
                refreshCaptionFromModel();
                updateLiveWebinarPanel();
            }
        });
        uiLiveData.addObservers(activity, activity, subscribeList);
    }

    /**
     * Four gates each keep the panel from being inflated: the bundle flag, the hide and skip
     * checks and a panel mode of 0. Only when all four pass is the panel inflated and updated.
     */
    private void updateIdpVerifyPanel(@NonNull ZMActivity activity) {
        // hide idp verify panel
        if (!BundleBuilder.isIdpVerifyEnabled()) {
            containerFactory.setLayoutResource(R.layout.zm_dynamic_idp_verify_panel);
            return;
        }
        if (AudioHelper.shouldHideDynamicPanels()) {
            containerFactory.setLayoutResource(R.layout.zm_dynamic_idp_verify_panel);
            return;
        }
        if (AudioHelper.shouldSkipDynamicPanels()) {
            containerFactory.setLayoutResource(R.layout.zm_dynamic_idp_verify_panel);
            return;
        }
        if (ConfDataHelper.getInstance().getIdpVerifyPanelMode() == 0) {
            containerFactory.setLayoutResource(R.layout.zm_dynamic_idp_verify_panel);
            return;
        }

        containerFactory.inflateView(activity, R.layout.zm_dynamic_idp_verify_panel);
        BasePanel panel = containerFactory.getPanel(R.layout.zm_dynamic_idp_verify_panel);
        if (panel != null) {
            panel.update();
        }
    }

    /**
     * Restores a caption stored in the view model, for example after resume or when captions are
     * re-enabled. It goes straight to setCaptionText, so no hide timer is started here.
     */
    private void refreshCaptionFromModel() {
        LiveTranscriptConfModel confModel = (LiveTranscriptConfModel) ConfViewModelProvider.getInstance()
                .getViewModel(getActivity(), LiveTranscriptConfModel.class.getName());
        String caption = null;
        if (confModel != null) {
            caption = confModel.getCaption();
        }
        if (StringUtils.isEmptyOrNull(caption)) {
            containerFactory.setLayoutResource(R.layout.zm_dynamic_caption_panel);
        } else {
            setCaptionText(caption, false);
        }
    }

    private void onInterpretationChange() {
        // Hiding or skipping dynamic panels stops here, before the INTERPRETATION_CHANGE LiveData
        // is set.
        if (AudioHelper.shouldHideDynamicPanels()) {
            return;
        }
        if (AudioHelper.shouldSkipDynamicPanels()) {
            return;
        }
        FragmentActivity activity = getActivity();
        if (activity != null) {
            ZmBaseConfViewModel vmProvider = ConfViewModelProvider.getInstance().getConfViewModel(activity);
            if (vmProvider != null) {
                // Sets INTERPRETATION_CHANGE to true so its other observers re-read interpretation
                // state; this happens before the state check below.
                ZmLiveData ld = vmProvider.getLiveDataMgr().getLiveData(ZmConfLiveDataType.INTERPRETATION_CHANGE);
                if (ld != null) {
                    ld.setValue(true);
                }
            }
            // When the check of interpretation state with argument 1 fails, the tip dialogs are
            // dismissed and the transcript layout goes to setLayoutResource.
            if (!AudioHelper.checkInterpretationState(1)) {
                InterpreterTipDialogs.dismiss(activity.getSupportFragmentManager());
                containerFactory.setLayoutResource(R.layout.zm_dynamic_conf_live_transcript);
                return;
            }

            // showInterpreterTipIfNeeded runs first for its side effects. The transcript layout
            // goes to setLayoutResource only when that call returns false and a transcript panel
            // already exists, for example while the welcome dialog is up.
            if (!showInterpreterTipIfNeeded()
                    && containerFactory.getPanel(R.layout.zm_dynamic_conf_live_transcript) != null) {
                containerFactory.setLayoutResource(R.layout.zm_dynamic_conf_live_transcript);
            }
            if (InterpreterTipDialogs.canShow(activity.getSupportFragmentManager())) {
                // The title model is marked as having a tip on screen before the tip is anchored
                // to the btnMore view.
                TopTitleConfModel titleConfModel = (TopTitleConfModel) ConfViewModelProvider.getInstance()
                        .getViewModel(activity, TopTitleConfModel.class.getName());
                if (titleConfModel != null) {
                    titleConfModel.setTipShowing(true);
                } else {
                    WrongThreadReporter.logWarning("onInterpretationChange");
                }
                InterpreterTipDialogs.show(
                        activity.getSupportFragmentManager(),
                        R.id.btnMore);
            }
        }
    }

    /**
     * Refreshes the legal transcript text and, if the dialog panel with id 4 is open, moves it to
     * the two coordinates from getLegalNoticePanelPosition.
     */
    private void updateLegalTranscriptionPanel() {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        BasePanel containerView = containerFactory.getPanel(R.layout.zm_dynamic_conf_legal_transcription_panel);
        if (containerView instanceof LegalTranscriptContainer) {
            ((LegalTranscriptContainer) containerView).updateLegalText();
        }
        if (DialogPanels.findPanel(activity.getSupportFragmentManager(), 4) != null) {
            int[] position = AudioHelper.getLegalNoticePanelPosition();
            DialogPanels.updatePanelPosition(activity.getSupportFragmentManager(),
                    4, position[0], position[1]);
        }
    }

    private void showLegalNotice() {
        // Without a conference context, or when the legal notice is unavailable, the legal layout
        // goes to setLayoutResource instead of being inflated.
        IDefaultConfContext confContext = ConfInstMgr.getInstance().getDefaultConfContext();
        if (confContext == null || !confContext.isClosedCaptionLegalNoticeAvailable()) {
            containerFactory.setLayoutResource(R.layout.zm_dynamic_conf_legal_transcription_panel);
            return;
        }

        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }

        // If dialog panel 4 is already open, the legal layout goes to setLayoutResource instead of
        // being inflated as well.
        if (DialogPanels.findPanel(activity.getSupportFragmentManager(), 4) != null) {
            containerFactory.setLayoutResource(R.layout.zm_dynamic_conf_legal_transcription_panel);
            return;
        }
        containerFactory.inflateView(activity, R.layout.zm_dynamic_conf_legal_transcription_panel);
        BasePanel containerView = containerFactory.getPanel(R.layout.zm_dynamic_conf_legal_transcription_panel);
        if (containerView != null) {
            containerView.update();
        }
    }

    /**
     * Fires CAPTION_HIDE_TIME after the latest non-empty caption. It does nothing if the activity
     * is gone or destroyed or accessibility has been turned on since; otherwise it clears the
     * stored caption and hands the caption layout to setLayoutResource.
     */
    @NonNull
    private Runnable captionHideRunnable = new Runnable() {
        @Override
        public void run() {
            ZMActivity activity = getActivity();
            if (activity == null) {
                return;
            }
            if (activity.isDestroyed()) {
                return;
            }
            if (AccessibilityUtil.isAccessibilityEnabled(activity)) {
                return;
            }
            LiveTranscriptConfModel model = (LiveTranscriptConfModel) ConfViewModelProvider.getInstance()
                    .getViewModel(activity, LiveTranscriptConfModel.class.getName());
            if (model != null) {
                model.setCaption(null);
            }
            containerFactory.setLayoutResource(R.layout.zm_dynamic_caption_panel);
        }
    };

    /**
     * The hide timer is armed only for non-empty text with accessibility off. Removing the pending
     * runnable first means each new caption restarts the countdown, so captions arriving at 0 and
     * at CAPTION_HIDE_TIME/2 hide one full delay after the second one.
     */
    private void showCaption(String ccText, boolean isAccessibilityEnabled) {
        setCaptionText(ccText, isAccessibilityEnabled);
        ZMActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        // the caption stays on screen while accessibility is on
        if (!StringUtils.isEmptyOrNull(ccText) && !AccessibilityUtil.isAccessibilityEnabled(activity)) {
            handler.removeCallbacks(captionHideRunnable);
            handler.postDelayed(captionHideRunnable, CommonConstants.CAPTION_HIDE_TIME);
        }
    }

    /**
     * Empty or null text clears the model's caption, hands the caption layout to setLayoutResource
     * and cancels any pending hide. Other text inflates the caption panel and writes into its
     * CaptionView.
     */
    private void setCaptionText(String ccText, boolean isAccessibilityEnabled) {
        if (StringUtils.isEmptyOrNull(ccText)) {
            LiveTranscriptConfModel model = (LiveTranscriptConfModel) ConfViewModelProvider.getInstance()
                    .getViewModel(getActivity(), LiveTranscriptConfModel.class.getName());
            if (model != null) {
                model.setCaption(null);
            }
            containerFactory.setLayoutResource(R.layout.zm_dynamic_caption_panel);
            handler.removeCallbacks(captionHideRunnable);
            return;
        }
        containerFactory.inflateView(getActivity(), R.layout.zm_dynamic_caption_panel);
        // The caption view is looked up in the shared container, since getLayoutView returns that
        // container for the caption layout.
        if (container == null) {
            return;
        }
        CaptionView captionView = container.findViewById(R.id.dynamicClosedCaption);
        if (captionView == null) {
            return;
        }
        captionView.setText(ccText);
        // let accessibility services announce the new caption
        if (isAccessibilityEnabled) {
            captionView.setContentDescription(ccText);
        }
    }

    /**
     * Turning captions on restores any caption held in the model; turning them off clears it.
     */
    private void onCaptionOptionChanged(boolean isShowCC) {
        if (isShowCC) {
            refreshCaptionFromModel();
        } else {
            hideCaption();
        }
    }

    private void onClosedCaptionMessage(@NonNull CcMessageUIInfo ccMessageUIInfo) {
        // The caption is shown only when the message asks for it, and the message's announce flag
        // decides whether the text is also set as the content description.
        if (ccMessageUIInfo.isNeedShowClosedCaption()) {
            showCaption(ccMessageUIInfo.getContent(), ccMessageUIInfo.isAnnounce());
        }
        // The legal notice is shown at most once per wait: the flag is cleared before
        // showLegalNotice runs.
        if (!ConfDataHelper.getInstance().isWaitReceiveManuelCC()) {
            return;
        }
        ConfDataHelper.getInstance().setWaitReceiveManuelCC(false);
        showLegalNotice();
    }

    /**
     * Clears the model caption and cancels any pending hide, so a queued timer cannot act after
     * captions are turned off.
     */
    private void hideCaption() {
        LiveTranscriptConfModel model = (LiveTranscriptConfModel) ConfViewModelProvider.getInstance()
                .getViewModel(getActivity(), LiveTranscriptConfModel.class.getName());
        if (model != null) {
            model.setCaption(null);
        }
        containerFactory.setLayoutResource(R.layout.zm_dynamic_caption_panel);
        handler.removeCallbacks(captionHideRunnable);
    }

    /**
     * With GR disabled the method returns at once and does not touch the panel. Otherwise the
     * panel is inflated only when live webinar is enabled and the current scene info exists and is
     * not driving; every other case falls through to setLayoutResource.
     */
    private void updateLiveWebinarPanel() {
        if (!GRMgr.getInstance().isGREnable()) {
            return;
        }
        if (AudioHelper.isLiveWebinarEnabled()) {
            ConfMainViewModel viewModel = (ConfMainViewModel) ConfViewModelProvider.getInstance()
                    .getViewModel(getActivity(), ConfMainViewModel.class.getName());
            if (viewModel != null) {
                ZmSceneUIInfo sceneStateInfo = viewModel.getSceneState().getCurrentSceneInfo();
                if (sceneStateInfo != null && !sceneStateInfo.isDriving()) {
                    containerFactory.inflateView(getActivity(), R.layout.zm_dynamic_live_webinar);
                    return;
                }
            }
        }
        containerFactory.setLayoutResource(R.layout.zm_dynamic_live_webinar);
    }

    @Override
    public void bindToView(@NonNull ViewGroup container) {
        // The base bind runs first so that container is set before any observer or resume task
        // reaches the factory.
        super.bindToView(container);
        ZMActivity activity = getActivity();
        if (activity != null) {
            initLegacyCmdObservers(activity);
            initLiveDataObservers(activity);
            initConfUiCmdObservers(activity);
            initSceneObservers(activity);
            // Runs on resume so that a stored caption and the webinar panel match the current
            // state.
            MeetingUIHelper.runOnResume(activity, new Runnable() {
                @Override
                public void run() {
                    refreshCaptionFromModel();
                    updateLiveWebinarPanel();
                }
            });
        }
    }

    @NonNull
    @Override
    protected String getName() {
        return "ZmDynamicControlContainers";
    }

    @Override
    public void reset() {
        super.reset();
        // Passing null drops every pending callback and message, including a queued caption hide.
        handler.removeCallbacksAndMessages(null);
    }

    @Nullable
    @Override
    public View inflateView(@Nullable  Context ctx, @LayoutRes int layoutId) {
        // Calls from ContainerViewFactory users are forwarded to the same factory, so they share
        // its panels and container.
        return containerFactory.inflateView(ctx, layoutId);
    }

    @Override
    public void setLayoutResource(@LayoutRes int layoutResId) {
        containerFactory.setLayoutResource(layoutResId);
    }
}
