/*
 * Shows the leave-meeting popup as an anchored tip fragment that holds one of three leave
 * containers plus an assign-host page, and keeps the shared LeaveConfModel in step with it.
 * showTip or showTipAt first resets and configures that model and stores the anchor in a static
 * field. onCreateTip then reads the model's panel to pick the container, sizes the root view and
 * registers LiveData observers. Those observers switch between the leave page and the assign-host
 * page, refresh the assign-host page, or close the tip. The model's active flag follows whether
 * the assign-host page is visible while the fragment is resumed, and the instance dismiss clears
 * it.
 */
package com.belrozo.videobox.conference.ui.tip;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.belrozo.videobox.conference.ui.container.leave.BOLeaveContainer;
import com.belrozo.videobox.conference.ui.container.leave.GRLeaveContainer;
import com.belrozo.videobox.conference.ui.container.leave.LeaveAssignHostContainer;
import com.belrozo.videobox.conference.ui.container.leave.NormalLeaveContainer;
import com.belrozo.videobox.conference.ui.container.leave.ZmLeaveContainer2;
import com.belrozo.videobox.conference.viewmodel.ConfViewModelProvider;
import com.belrozo.videobox.conference.viewmodel.ZmConfMainViewModel;
import com.belrozo.videobox.conference.viewmodel.audio.LeaveConfModel;
import com.belrozo.videobox.conference.viewmodel.livedata.ConfLiveDataImpl;
import com.belrozo.videobox.conference.viewmodel.livedata.LeaveLiveDataType;
import com.belrozo.videobox.view.panel.LeaveMeetingPanel;
import com.belrozo.videobox.view.panel.LeaveMeetingType;

import java.util.HashMap;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.androidlib.app.ZMTipFragment;
import us.zoom.androidlib.utils.ClickUtil;
import us.zoom.androidlib.utils.DeviceUtils;
import us.zoom.androidlib.utils.KeyboardUtils;
import us.zoom.androidlib.utils.WrongThreadReporter;
import us.zoom.androidlib.widget.ZMTip;
import us.zoom.videomeetings.R;

public class LeaveMeetingTip extends ZMTipFragment {
    /**
     * Fragment tag used by showTipAt and by every lookup here: dismiss, isShown and
     * dismissForType.
     */
    public static final String TAG = "ZmLeaveMeetingTip";

    @SuppressLint("StaticFieldLeak")
    private static View anchorView;

    /**
     * Non-null only when the saved instance state held a "tipState" array; onResume then dismisses
     * the tip instead of refreshing it.
     */
    private SparseArray<Parcelable> tipState = null;
    @Nullable
    private ZmLeaveContainer2 contentPanel;
    @Nullable
    private LeaveAssignHostContainer assignHostPanel;

    /**
     * Returns true only when a tip with TAG exists and was dismissed; a null manager or no such
     * fragment gives false.
     */
    public static boolean dismiss(@Nullable FragmentManager fragmentManager) {
        if (fragmentManager == null) {
            return false;
        }
        LeaveMeetingTip leaveMeetingTip = (LeaveMeetingTip) fragmentManager.findFragmentByTag(TAG);
        if (leaveMeetingTip != null) {
            leaveMeetingTip.dismiss();
            return true;
        }
        return false;
    }

    /**
     * Reports whether a fragment with TAG is registered, not whether it is currently visible.
     */
    public static boolean isShown(@Nullable FragmentManager fragmentManager) {
        if (fragmentManager == null) {
            return false;
        }
        LeaveMeetingTip leaveMeetingTip = (LeaveMeetingTip) fragmentManager.findFragmentByTag(TAG);
        return (leaveMeetingTip != null);
    }

    @NonNull
    private ConfLiveDataImpl liveDataHolder = new ConfLiveDataImpl();

    /**
     * Maps each leave LiveData type to an observer: switch between pages, refresh the assign-host
     * page, or dismiss.
     */
    private void initLiveData() {
        HashMap<LeaveLiveDataType, Observer> liveDataMap = new HashMap<>();
        liveDataMap.put(LeaveLiveDataType.LEAVE_TIP_SWITCH_TO_ASSIGN_HOST,
                new Observer<Boolean>() {
                    @Override
                    public void onChanged(Boolean aBoolean) {
                        if (!aBoolean) {
                            // 切回首页
                            if (contentPanel != null) {
                                contentPanel.setContainerVisibility(View.VISIBLE);
                                contentPanel.update();
                            }
                            if (assignHostPanel != null) {
                                // The soft keyboard is hidden from the assign-host view before
                                // that view is hidden, and updateLeaveState then reports the model
                                // inactive because the page is no longer visible.
                                KeyboardUtils.hideSoftKeyboard(getContext(), assignHostPanel.getContainerView());
                                assignHostPanel.setContainerVisibility(View.GONE);
                                updateLeaveState();
                            }
                        } else {
                            // 切到二级页面
                            if (contentPanel != null) {
                                contentPanel.setContainerVisibility(View.GONE);
                            }
                            if (assignHostPanel != null) {
                                assignHostPanel.setContainerVisibility(View.VISIBLE);
                                // The page is refreshed as it appears, and updateLeaveState
                                // reports it active only if the fragment is also resumed.
                                assignHostPanel.update();
                                updateLeaveState();
                            }
                        }
                    }
                });

        liveDataMap.put(LeaveLiveDataType.LEAVE_TIP_REFRESH_ASSIGN_HOST,
                new Observer<Boolean>() {
                    @Override
                    public void onChanged(Boolean aBoolean) {
                        if (assignHostPanel != null) {
                            // 如果分配主持人页面在显示中
                            if (assignHostPanel.getContainerVisibility() == View.VISIBLE) {
                                // true forces an immediate update, false defers through
                                // scheduleRefresh; when the assign-host page is hidden, both
                                // values are ignored.
                                if (aBoolean) {
                                    assignHostPanel.update();
                                } else {
                                    assignHostPanel.scheduleRefresh();
                                }
                            }
                        }
                    }
                });

        liveDataMap.put(LeaveLiveDataType.LEAVE_TIP_DISMISS,
                new Observer<Boolean>() {
                    @Override
                    public void onChanged(Boolean aBoolean) {
                        dismiss();
                    }
                });
        // Runs at the end of onCreateTip, so both panels already exist when any observer first
        // fires.
        liveDataHolder.addObservers(getActivity(), getActivity(), liveDataMap);
    }

    @Nullable
    private LeaveMeetingPanel getLeavePanel() {
        LeaveConfModel leaveConfModel = (LeaveConfModel) ConfViewModelProvider.getInstance()
                .getViewModel(getActivity(), LeaveConfModel.class.getName());
        if (leaveConfModel == null) {
            return null;
        }
        return leaveConfModel.getPanel();
    }


    /**
     * Active means assign-host page visible and fragment resumed. After super.onPause isResumed()
     * is false, so the flag drops to false; after super.onResume it is true exactly when the page
     * is showing.
     */
    private void updateLeaveState() {
        LeaveConfModel confModel = (LeaveConfModel) ConfViewModelProvider.getInstance()
                .getViewModel(getActivity(), LeaveConfModel.class.getName());
        if (confModel != null) {
            confModel.setActive(assignHostPanel != null
                    && assignHostPanel.getContainerVisibility() == View.VISIBLE && isResumed());
        }
    }

    @Override
    public ZMTip onCreateTip(@NonNull Context context,
                             @NonNull LayoutInflater inflater,
                             Bundle savedInstanceState) {

        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.zm_fragment_leave_tip, null);
        LeaveMeetingPanel<?> leavePanel = getLeavePanel();
        // BO is tested before GR, so a panel reporting both gets the BO container; a null panel
        // yields two falses and the normal container.
        boolean isInBoMeeting = leavePanel != null && leavePanel.isBoMeeting();
        boolean isInGrMeeting = leavePanel != null && leavePanel.isGrMeeting();

        ViewGroup zoomPanelRoot;

        if (isInBoMeeting) {
            contentPanel = new BOLeaveContainer();
            zoomPanelRoot = rootView.findViewById(R.id.leaveBoContainer);
        } else if (isInGrMeeting) {
            contentPanel = new GRLeaveContainer();
            zoomPanelRoot = rootView.findViewById(R.id.leaveGrContainer);
        } else {
            contentPanel = new NormalLeaveContainer();
            zoomPanelRoot = rootView.findViewById(R.id.leaveNormalContainer);
        }
        contentPanel.bindToView(zoomPanelRoot);
        contentPanel.setContainerVisibility(View.VISIBLE);
        assignHostPanel = new LeaveAssignHostContainer();
        // The assign-host container binds to the whole root rather than to a sub-container, and
        // the switch observer controls its visibility afterwards.
        assignHostPanel.bindToView(rootView);

        if (savedInstanceState != null) {
            tipState = savedInstanceState.getSparseParcelableArray("tipState");
        }

        int contentWidth;
        Resources res = getResources();
        int paddingMedium = res.getDimensionPixelSize(R.dimen.zm_margin_medium);
        // Tablets use a fixed dimension. Phones use the shorter screen side minus both margins:
        // for example, 1080x2340 px with a 16 px margin gives 1080 - 32 = 1048 px.
        if (DeviceUtils.isTablet(context)) {
            contentWidth = context.getResources().getDimensionPixelSize(
                    R.dimen.zm_security_enable_waitingroom_width);
        } else {
            contentWidth = Math.min(ClickUtil.getDisplayWidth(context), ClickUtil.getDisplayHeight(context))
                    - paddingMedium * 2;
        }
        // setup parent layout
        FrameLayout.LayoutParams rootViewLp = new FrameLayout.LayoutParams(
                contentWidth,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        rootViewLp.leftMargin = paddingMedium;
        rootViewLp.rightMargin = paddingMedium;
        rootView.setLayoutParams(rootViewLp);

        ZMTip tip = new ZMTip(context);
        tip.setBackgroundColor(Color.TRANSPARENT);
        tip.setBorderColor(Color.TRANSPARENT);
        tip.addView(rootView);
        tip.setShadowColor(Color.TRANSPARENT);

        // Without a stored anchor, setAnchor is not called at all.
        if (anchorView != null) {
            tip.setAnchor(anchorView, 1);
        }

        tip.setEnterAnimation(R.anim.zm_drop_down_in);

        initLiveData();
        return tip;
    }

    @Override
    public void onDestroyView() {
        // Observers are removed before the view is torn down, and the static anchor is cleared so
        // the field does not keep a view after this tip's view is gone.
        liveDataHolder.removeObservers();
        super.onDestroyView();
        anchorView = null;
    }

    @Override
    public void onPause() {
        // super.onPause runs first so isResumed() is already false, which makes updateLeaveState
        // deactivate the model; the assign-host panel's pending callbacks are then cancelled.
        super.onPause();
        updateLeaveState();
        if (assignHostPanel != null) {
            assignHostPanel.cancelPendingCallbacks();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // A tip restored from saved state closes itself; otherwise the active flag is recomputed,
        // and a visible assign-host page is refreshed.
        if (tipState != null) {
            dismiss();
        } else {
            updateLeaveState();
            if (assignHostPanel != null) {
                if (assignHostPanel.getContainerVisibility() == View.VISIBLE) {
                    assignHostPanel.update();
                }
            }
        }
    }

    public static void showTip(@Nullable ZMActivity activity,
                               LeaveMeetingPanel<?> leaveMeetingPanel,
                               @NonNull String source,
                               @Nullable View anchorView) {
        // Uses layer id -1; note that the anchor and source parameters come in a different order
        // than in showTipAt.
        showTipAt(activity, leaveMeetingPanel, anchorView, source, -1);
    }

    public static void showTipAt(@Nullable ZMActivity activity,
                                 LeaveMeetingPanel<?> leaveMeetingPanel,
                                 @Nullable View anchorView,
                                 @NonNull String source,
                                 int id) {
        if (activity == null) {
            return;
        }
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        // Reads LeaveConfModel through the activity's ZmConfMainViewModel; if the model is
        // missing, a warning is logged and no tip is shown.
        ZmConfMainViewModel vm = new ViewModelProvider(activity,
                new ViewModelProvider.NewInstanceFactory()).get(ZmConfMainViewModel.class);

        LeaveConfModel leaveConfModel = (LeaveConfModel) vm.getConfModel(LeaveConfModel.class.getName());
        if (leaveConfModel == null) {
            WrongThreadReporter.logWarning("show");
            return;
        }
        // The model is reset and given the new panel before the fragment exists, so getLeavePanel
        // in onCreateTip sees this call's panel and source.
        leaveConfModel.resetAssignment();

        leaveConfModel.setPanel(leaveMeetingPanel, source);

        LeaveMeetingTip tip = new LeaveMeetingTip();
        Bundle arguments = new Bundle();
        // The id is stored under ARG_TIP_LAYER_ID; this class does not read it back.
        arguments.putInt("ARG_TIP_LAYER_ID", id);
        tip.setArguments(arguments);
        LeaveMeetingTip.anchorView = anchorView;
        tip.show(fragmentManager, TAG);
    }

    @Override
    public void dismiss() {
        LeaveConfModel leaveConfModel = (LeaveConfModel) ConfViewModelProvider.getInstance()
                .getViewModel(getActivity(), LeaveConfModel.class.getName());
        if (leaveConfModel != null) {
            leaveConfModel.setActive(false);
        }
        super.dismiss();
    }

    /**
     * 根据离会界面类型来进行退出
     */
    public static void dismissForType(FragmentManager fm, LeaveMeetingType type) {
        // Dismisses only when the panel currently held by the model has the given leave type; a
        // tip showing another type stays open.
        LeaveMeetingTip leaveMeetingTip = (LeaveMeetingTip) fm.findFragmentByTag(LeaveMeetingTip.TAG);
        if (leaveMeetingTip != null) {
            LeaveMeetingPanel<?> leaveMeetingPanel = leaveMeetingTip.getLeavePanel();
            if (leaveMeetingPanel != null && type == leaveMeetingPanel.getLeaveType()) {
                leaveMeetingTip.dismiss();
            }
        }
    }
}
