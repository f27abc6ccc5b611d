/*
 * Runs the floating remote-control panel over a shared screen: a control button that asks for
 * remote control or toggles it, a keyboard button that raises the soft keyboard on a hidden
 * EditText, and a help dialog. Text typed into the hidden field goes to SceneModel as text and key
 * events, and ignoreTextChange silences that forwarding while the code itself clears the field.
 * setRemoteControlEnabled keeps the panel, the conference state and the title model in step.
 * clampFloatPosition pulls the panel's margins back inside the container after size or layout
 * changes. attachView must run first; the other methods return early while its fields are null.
 */
package com.belrozo.videobox.conference.ui.dynamic.overlay;

import android.app.Dialog;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;

import com.belrozo.videobox.audio.WaitingLeaveMgr;
import com.belrozo.videobox.conf.confinst.ConfInstMgr;
import com.belrozo.videobox.conf.confinst.ShareUIListenerHub;
import com.belrozo.videobox.conference.ui.control.dynamic.ContainerViewFactory;
import com.belrozo.videobox.conference.viewmodel.ConfViewModelProvider;
import com.belrozo.videobox.conference.viewmodel.audio.ConfMainViewModel;
import com.belrozo.videobox.conference.viewmodel.audio.ShareConfModel;
import com.belrozo.videobox.conference.viewmodel.audio.TopTitleConfModel;
import com.belrozo.videobox.conference.viewmodel.model.scene.SceneModel;
import com.belrozo.videobox.confapp.CmmUser;
import com.belrozo.videobox.confapp.ConfAppProtos;
import com.belrozo.videobox.confapp.ShareSessionMgr;
import com.belrozo.videobox.confapp.TipMessageType;
import com.belrozo.videobox.confapp.gr.GRMgr;
import com.belrozo.videobox.conference.jni.confinst.IConfInst;
import com.belrozo.videobox.view.TipMessageHelper;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.androidlib.utils.AccessibilityUtil;
import us.zoom.androidlib.utils.ClickUtil;
import us.zoom.androidlib.utils.KeyboardUtils;
import us.zoom.androidlib.utils.StringUtils;
import us.zoom.videomeetings.R;

public class DynamicRcFloatContainer extends DynamicContainer implements
        View.OnClickListener {
    @Nullable
    private ImageView rcControlButton;
    @Nullable
    private ImageView keyboardButton;
    @Nullable
    private ImageView questionButton;
    @Nullable
    private EditText hiddenEditText;
    @Nullable
    private Group rcContentSpan;
    @Nullable
    private ViewGroup floatContainer;
    @Nullable
    private Dialog fingersDialog;

    /**
     * Set by the first updateRcFloat(true) that places the panel, so later shows keep whatever
     * position the margins hold.
     */
    private boolean hasInitialPosition = false;
    /**
     * True only inside clearHiddenText, so the watcher does not forward the emptying of the field.
     */
    private boolean ignoreTextChange = false;

    /**
     * Carries the delayed accessibility focus task, and reset clears every callback on it.
     */
    @NonNull
    private Handler handler = new Handler();

    public DynamicRcFloatContainer(@NonNull ContainerViewFactory viewFactory) {
        super(viewFactory);
    }

    /**
     * Without the flag, onTextChanged would see before equal to the old length and send that many
     * key 0 events, so clearing "abc" would forward three of them.
     */
    private void clearHiddenText() {
        if (hiddenEditText == null) return;
        ignoreTextChange = true;
        hiddenEditText.setText("");
        ignoreTextChange = false;
    }

    @Nullable
    private String buildRcTapTip() {
        if (activityRef == null) {
            return null;
        }
        ZMActivity activity = activityRef.get();
        if (activity == null) {
            return null;
        }
        if (GRMgr.getInstance().isInGR()) {
            return null;
        }
        ShareSessionMgr shareSessionMgr = ConfInstMgr.getInstance().getDefaultConfInst().getShareObj();
        if (shareSessionMgr == null) {
            return null;
        }
        ConfAppProtos.ActiveShareUserInfo activeShareUserInfo = shareSessionMgr.getActiveShareUserInfo();
        if (activeShareUserInfo == null) {
            return null;
        }
        long activeUserId = activeShareUserInfo.getActiveUserID();
        CmmUser activeShareUser = ConfInstMgr.getInstance().getDefaultConfInst().getUserById(activeUserId);
        if (activeShareUser == null) {
            return null;
        }
        String name = activeShareUser.getScreenName();
        return String.format(activity.getString(R.string.zm_rc_tap_notice), name);
    }

    /**
     * Sets the tip as the control button's content description and shows it anchored to
     * R.id.rc_control; an empty or null tip shows nothing.
     */
    private void showRcTapNotice() {
        if (activityRef != null && rcControlButton != null) {
            ZMActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            String tip = buildRcTapTip();
            if (!StringUtils.isEmptyOrNull(tip)) {
                rcControlButton.setContentDescription(tip);

                TipMessageHelper.show(activity.getSupportFragmentManager(), TipMessageType.TIP_RC_TAP_MESSAGE.name(),
                        null, tip, R.id.rc_control, 3);
            }
        }
    }

    @Override
    public void onClick(View v) {
        ZMActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        if (v == rcControlButton) {
            ShareSessionMgr shareSessionMgr = ConfInstMgr.getInstance().getShareMgr();
            if (shareSessionMgr == null) {
                return;
            }
            IConfInst conf = ConfInstMgr.getInstance().getCurrentConfInst();
            if (conf.getMyself() == null) {
                return;
            }
            long nodeId = conf.getMyself().getNodeId();

            // When this user already holds remote control, the click toggles it, taking the
            // content span's visibility as the current state: visible means enabled, so a click
            // disables it. Otherwise the click asks for control.
            if (shareSessionMgr.isRemoteController(ShareUIListenerHub.getInstance().getSession().getConfInstType(), nodeId)
                    && rcContentSpan != null) {
                setRemoteControlEnabled(rcContentSpan.getVisibility() != View.VISIBLE);
            } else {
                shareSessionMgr.grabRemoteControl(ShareUIListenerHub.getInstance().getSession().getConfInstType(), conf.getMyself().getNodeId());
            }

            // The tap notice is dismissed after either path.
            TipMessageHelper.dismiss(activity.getSupportFragmentManager(),
                    TipMessageType.TIP_RC_TAP_MESSAGE.name());
        } else if (v == keyboardButton) {
            setKeyboardShown(true);
        } else if (v == questionButton) {
            if (fingersDialog != null) {
                fingersDialog.show();
            }
        }
    }

    /**
     * Sets the span, both buttons and the hidden field together, and changes none of them if any
     * is missing.
     */
    private void setControlsVisibility(int visibility) {
        if (keyboardButton == null || questionButton == null || hiddenEditText == null || rcContentSpan == null) {
            return;
        }
        rcContentSpan.setVisibility(visibility);
        keyboardButton.setVisibility(visibility);
        questionButton.setVisibility(visibility);
        hiddenEditText.setVisibility(visibility);
    }

    @Override
    public void attachView(@NonNull ViewGroup view, int rootViewId) {
        super.attachView(view, rootViewId);

        ZMActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        // A new dialog is built on each attach, bound to the current activity.
        fingersDialog = new Dialog(activity);
        fingersDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        fingersDialog.setContentView(R.layout.zm_rc_fingers_question);
        fingersDialog.setCanceledOnTouchOutside(true);

        rcControlButton = view.findViewById(R.id.rc_control);
        keyboardButton = view.findViewById(R.id.rc_keyboard);
        questionButton = view.findViewById(R.id.rc_question);
        rcContentSpan = view.findViewById(R.id.rc_content_span);
        hiddenEditText = view.findViewById(R.id.rc_hidden_edit);
        floatContainer = view.findViewById(R.id.dynamicRcfloat);

        rcControlButton.setOnClickListener(this);
        rcControlButton.setImageResource(R.drawable.zm_rc_control);
        questionButton.setOnClickListener(this);
        // Starts INVISIBLE to match the disabled icon set just above.
        rcContentSpan.setVisibility(View.INVISIBLE);

        keyboardButton.setOnClickListener(this);
        View mainContentConstraintLayout = activity.findViewById(R.id.mainContentConstraintLayout);
        if (mainContentConstraintLayout != null) {
            // Re-clamps after each layout of the main content, so a smaller container pulls the
            // panel back inside.
            mainContentConstraintLayout.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft,
                                           int oldTop, int oldRight, int oldBottom) {
                    ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) floatContainer.getLayoutParams();
                    if (lp != null) {
                        clampFloatPosition(lp.leftMargin, lp.topMargin);
                    }
                }
            });
        }

        hiddenEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(@NonNull CharSequence s, int start, int before, int count) {
                if (ignoreTextChange) {
                    return;
                }
                SceneModel sceneModel = (SceneModel) ConfViewModelProvider.getInstance().getViewModel(getActivity(),
                        SceneModel.class.getName());
                if (sceneModel == null) {
                    return;
                }
                // Each character this change removed is sent as one key 0 event before any new
                // text.
                for (int i = 0; i < before; i++) {
                    sceneModel.sendKey(0);
                }
                // The slice runs from start to the end of the field, not just the count new
                // characters.
                CharSequence inputedCharSeq = s.subSequence(start, s.length());
                int newLineCount = 0;
                // Trailing newlines are counted and stripped so they can follow the text as key 1
                // events. Example: with "ab" in the field, Enter gives s = "ab\n", start 2, before
                // 0; the slice is "\n", newLineCount becomes 1, no text is sent, one key 1 is sent
                // and the field is cleared.
                while (inputedCharSeq.toString().endsWith("\n")) {
                    newLineCount++;
                    inputedCharSeq = inputedCharSeq.subSequence(0, inputedCharSeq.length() - 1);
                }
                if (inputedCharSeq.length() > 0) {
                    sceneModel.sendText(inputedCharSeq.toString());
                }
                for (int i = 0; i < newLineCount; i++) {
                    sceneModel.sendKey(1);
                }
                if (newLineCount > 0) {
                    // Clearing goes through clearHiddenText, so the removed text is not forwarded
                    // as deletions.
                    clearHiddenText();
                }
            }

            @Override
            public void afterTextChanged(@NonNull Editable s) {
            }
        });

        // Sets the content description at attach time, before any click.
        String tip = buildRcTapTip();
        if (!StringUtils.isEmptyOrNull(tip)) {
            rcControlButton.setContentDescription(tip);
        }
    }

    @Override
    public void reset() {
        // Drops the pending accessibility focus task before the base reset.
        handler.removeCallbacksAndMessages(null);
        super.reset();
    }

    @Override
    public void setHidden(boolean hide) {
        // Only switches between VISIBLE and INVISIBLE; a panel made GONE by updateRcFloat(false)
        // stays GONE here.
        if (floatContainer == null) {
            return;
        }
        if (floatContainer.getVisibility() == View.INVISIBLE && !hide) {
            floatContainer.setVisibility(View.VISIBLE);
        } else if (floatContainer.getVisibility() == View.VISIBLE && hide) {
            floatContainer.setVisibility(View.INVISIBLE);
        }
    }

    private void setKeyboardShown(boolean show) {
        if (activityRef == null) {
            return;
        }
        ZMActivity activity = activityRef.get();
        if (activity == null || hiddenEditText == null) {
            return;
        }
        if (show) {
            // The field is cleared before the keyboard opens, so the before counts in
            // onTextChanged start from an empty field.
            hiddenEditText.requestFocus();
            clearHiddenText();
            KeyboardUtils.showSoftKeyboard(activity, hiddenEditText);
        } else {
            KeyboardUtils.hideSoftKeyboard(activity, hiddenEditText);
        }
    }

    @NonNull
    Runnable delayedUpdateTask = new Runnable() {
        @Override
        public void run() {
            AccessibilityUtil.requestAccessibilityFocus(rcControlButton);
        }
    };

    /**
     * Shows or hides the panel, then re-applies the enabled state stored in the conference state
     * and hides the soft keyboard. forceFocus acts only when shown: it shows the tap notice and
     * schedules accessibility focus.
     */
    public void updateRcFloat(boolean shown, boolean forceFocus) {
        if (activityRef == null || container == null || floatContainer == null) {
            return;
        }
        ZMActivity activity = activityRef.get();
        if (activity == null) {
            return;
        }
        ConfMainViewModel confMainViewModel = (ConfMainViewModel) ConfViewModelProvider.getInstance().getViewModel(activity,
                ConfMainViewModel.class.getName());
        if (confMainViewModel == null) {
            return;
        }
        if (shown) {
            // init position
            if (!hasInitialPosition) {
                ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) floatContainer.getLayoutParams();
                if (lp != null) {
                    // Places the panel 150 dp above the container's bottom edge and 50 dp from its
                    // left; for example, if 150 dp converts to 300 px in a 1000 px tall container,
                    // the top margin becomes 700.
                    lp.topMargin = container.getHeight() - ClickUtil.dip2px(activity, 150.0F);
                    lp.leftMargin = ClickUtil.dip2px(activity, 50.0F);
                    floatContainer.setLayoutParams(lp);
                    hasInitialPosition = true;
                }
            }
            // While isLeaving reports true the panel stays INVISIBLE, but the rest of the shown
            // branch still runs.
            floatContainer.setVisibility(WaitingLeaveMgr.getInstance().isLeaving() ? View.INVISIBLE : View.VISIBLE);
            if (forceFocus) {
                showRcTapNotice();
            }
            // The toolbar is hidden whenever the panel is shown.
            confMainViewModel.setToolbarVisible(false);
        } else {
            // GONE, unlike the INVISIBLE used by setHidden, takes the panel out of layout, and the
            // dialog and tap notice close with it.
            floatContainer.setVisibility(View.GONE);
            if (fingersDialog != null && fingersDialog.isShowing()) {
                fingersDialog.dismiss();
            }
            TipMessageHelper.dismiss(activity.getSupportFragmentManager(),
                    TipMessageType.TIP_RC_TAP_MESSAGE.name());
        }
        // Re-applies the stored flag so the controls match the conference state after every show
        // or hide.
        boolean enabled = confMainViewModel.getConfState().isRemoteControlEnabled();
        setRemoteControlEnabled(enabled);

        // always hide the soft input
        setKeyboardShown(false);

        if (forceFocus && shown) {
            // Removing first leaves a single pending focus request after repeated calls.
            handler.removeCallbacks(delayedUpdateTask);
            handler.postDelayed(delayedUpdateTask, 200);
        }
    }

    /**
     * Switches between the enabled look (controls shown, reversed icon, drawer background) and the
     * disabled one, and records the choice in the conference state and the title model. Both
     * branches end by re-clamping, because the controls and background change the panel's measured
     * size.
     */
    public void setRemoteControlEnabled(boolean enabled) {
        if (hiddenEditText == null || rcContentSpan == null || rcControlButton == null
                || floatContainer == null || fingersDialog == null
                || activityRef == null) {
            return;
        }
        ZMActivity activity = activityRef.get();
        ConfMainViewModel confMainViewModel = (ConfMainViewModel) ConfViewModelProvider.getInstance().getViewModel(activity,
                ConfMainViewModel.class.getName());
        TopTitleConfModel topTitleConfModel = (TopTitleConfModel) ConfViewModelProvider.getInstance().getViewModel(activity,
                TopTitleConfModel.class.getName());
        if (confMainViewModel == null || topTitleConfModel == null) {
            return;
        }
        if (enabled) {
            hiddenEditText.requestFocus();
            setControlsVisibility(View.VISIBLE);
            rcControlButton.setImageResource(R.drawable.zm_rc_control_reverse_bg);
            floatContainer.setBackgroundResource(R.drawable.zm_rc_drawer);
            confMainViewModel.getConfState().setRemoteControlEnabled(true);

            ShareConfModel shareConfModel = (ShareConfModel) ConfViewModelProvider.getInstance().getViewModel(getActivity(),
                    ShareConfModel.class.getName());
            if (shareConfModel != null) {
                shareConfModel.onRemoteControlEnabled();
            }

            // Refreshes the button's description with the current sharer's name.
            String tip = buildRcTapTip();
            if (!StringUtils.isEmptyOrNull(tip)) {
                rcControlButton.setContentDescription(tip);
            }
        } else {
            hiddenEditText.clearFocus();
            setControlsVisibility(View.INVISIBLE);
            rcControlButton.setImageResource(R.drawable.zm_rc_control);
            // Resource 0 removes the drawer background.
            floatContainer.setBackgroundResource(0);
            setKeyboardShown(false);
            if (fingersDialog.isShowing()) {
                fingersDialog.dismiss();
            }
            confMainViewModel.getConfState().setRemoteControlEnabled(false);
        }
        topTitleConfModel.setRemoteControlOff(!enabled);

        ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) floatContainer.getLayoutParams();
        if (lp != null) {
            clampFloatPosition(lp.leftMargin, lp.topMargin);
        }
    }

    /**
     * Measures the panel and moves its margins back inside the container. It returns true only
     * when a margin changed and the params were set again. Example: in a 1000 x 600 container with
     * a 200 x 100 panel, left 900 and top -20 become left 800 and top 0.
     */
    private boolean clampFloatPosition(int left, int top) {
        if (floatContainer == null || container == null || rcControlButton == null) {
            return false;
        }
        // real width and height
        int width;
        int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE, View.MeasureSpec.AT_MOST);
        floatContainer.measure(widthMeasureSpec, widthMeasureSpec);
        // When the panel is GONE, the control button's measured width is used instead of the
        // panel's.
        if (floatContainer.getVisibility() != View.GONE) {
            width = floatContainer.getMeasuredWidth();
        } else {
            width = rcControlButton.getMeasuredWidth();
        }
        int height = floatContainer.getMeasuredHeight();

        int w = container.getWidth();
        int h = container.getHeight();

        // clamp into the container
        if (left < 0) {
            left = 0;
        }
        if (top < 0) {
            top = 0;
        }
        if (left + width > w) {
            left = w - width;
        }
        if (top + height > h) {
            top = h - height;
        }

        ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) floatContainer.getLayoutParams();
        if (lp == null) {
            return false;
        }
        // Unchanged margins skip setLayoutParams, so no new layout is requested when nothing
        // moved.
        if (lp.topMargin != top || lp.leftMargin != left) {
            lp.topMargin = top;
            lp.leftMargin = left;
            floatContainer.setLayoutParams(lp);

            return true;
        }

        return false;
    }

    @Override
    public void update() {
        // no-op
    }

    @NonNull
    @Override
    protected String getName() {
        return "ZmDynamicRcFloatContainer";
    }
}
