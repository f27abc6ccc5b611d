/*
 * Shows an apps button in the meeting toolbar and opens the conference app list when it is tapped.
 * A tap asks the conference app manager for the list and shows a waiting dialog until an
 * ON_REQUEST_CONF_APP_LIST command brings the outcome. Conference UI commands and the toolbar
 * visibility message reach the view through weakly held handlers: attach registers them with
 * ConfUICommandHelper, and detach passes them to its update methods with true. Most results are
 * not applied in place but posted as named tasks on the host activity's event task manager. Each
 * task finds the panel again by R.id.imgViewApps and calls it. Whether the button shows depends on
 * appListUpdated, which refreshVisibility stores and setPanelVisible combines with the toolbar
 * state.
 */
package com.belrozo.videobox.view.panel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import base.app.common.util.BundleBuilder;

import com.belrozo.videobox.ConfActivity;
import com.belrozo.videobox.conf.confinst.ConfInstMgr;
import com.belrozo.videobox.confapp.CmmConfAppMgr;
import com.belrozo.videobox.confapp.TipMessageType;
import com.belrozo.videobox.confapp.gr.GRMgr;
import com.belrozo.videobox.conference.context.ZmUISessionType;
import com.belrozo.videobox.conference.dispatch.AudioHelper;
import com.belrozo.videobox.conference.dispatch.ConfUICommandHelper;
import com.belrozo.videobox.conference.model.listener.WeakTargetInnerMessageHandler;
import com.belrozo.videobox.conference.model.listener.WeakTargetUICommandHandler;
import com.belrozo.videobox.conference.model.message.InnerMessage;
import com.belrozo.videobox.conference.model.message.UICommandMessage;
import com.belrozo.videobox.conference.model.message.ZmConfInnerMsgType;
import com.belrozo.videobox.conference.model.message.ZmConfUICmdType;
import com.belrozo.videobox.util.ZmViewUtil;
import com.belrozo.videobox.view.AppListDialog;
import com.belrozo.videobox.view.TipMessageHelper;

import java.util.HashSet;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.androidlib.data.EventData;
import us.zoom.androidlib.data.event.EventTask;
import us.zoom.androidlib.utils.DialogUtils;
import us.zoom.androidlib.widget.ZMAlertDialog;
import us.zoom.videomeetings.R;

public class ZmAppsSignalingPanel extends AppCompatImageView implements View.OnClickListener {
    private static final String TAG = "ZmAppsSignalingPanel";

    /**
     * Shared by showWaitingDialog and dismissWaitingDialog, so the dismiss finds the same fragment
     * the show added.
     */
    public static final String WAITING_DIALOG_TAG = "ZmAppsSignalingPanel_WaitingDialog";

    /**
     * Command types this view subscribes to; the static block fills them once, and all instances
     * share them.
     */
    @NonNull
    private static final HashSet<ZmConfUICmdType> uiCmdTypes = new HashSet<>();
    private static final HashSet<ZmConfInnerMsgType> innerMsgTypes = new HashSet<>();

    static {
        uiCmdTypes.add(ZmConfUICmdType.ON_REQUEST_CONF_APP_LIST);
        uiCmdTypes.add(ZmConfUICmdType.ON_CONF_APP_LIST_UPDATED);
        uiCmdTypes.add(ZmConfUICmdType.CONF_STATUS_CHANGED);

        innerMsgTypes.add(ZmConfInnerMsgType.TOOLBAR_VISIBILITY_CHANGED);
    }

    @Nullable
    private UICommandHandler uiCommandHandler;

    @Nullable
    private InnerMsgHandler innerMsgHandler;

    /**
     * Last isConfAppListUpdated value seen by refreshVisibility. setPanelVisible shows the button
     * only when it is true, so a shown toolbar keeps the button gone until a refresh has seen an
     * updated list.
     */
    private boolean appListUpdated = false;

    public ZmAppsSignalingPanel(Context context) {
        this(context, null);
    }

    public ZmAppsSignalingPanel(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public ZmAppsSignalingPanel(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * In the layout editor neither the click listener nor the update task is set up. Outside it,
     * the update sink is posted right away; with no host activity found, nothing is posted.
     */
    protected void init() {
        if (isInEditMode()) {
            return;
        }

        setOnClickListener(this);
        registerAppListUpdateSink();
    }

    /**
     * Handlers are created on first attach and only retargeted afterwards, so the same handler
     * objects are registered again on every later attach.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (uiCommandHandler == null) {
            uiCommandHandler = new UICommandHandler(this);
        } else {
            uiCommandHandler.setTarget(this);
        }

        if (uiCommandHandler != null) {
            ConfUICommandHelper.addUICommandsToView(this, ZmUISessionType.View, uiCommandHandler, uiCmdTypes);
        }
        if (innerMsgHandler == null) {
            innerMsgHandler = new InnerMsgHandler(this);
        } else {
            innerMsgHandler.setTarget(this);
        }
        ConfUICommandHelper.addInnerMsgTypesToView(this, ZmUISessionType.View, innerMsgHandler, innerMsgTypes);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (uiCommandHandler != null) {
            ConfUICommandHelper.updateUICommandsForView(this, ZmUISessionType.View, uiCommandHandler, uiCmdTypes,
                    true);
        }
        if (innerMsgHandler != null) {
            ConfUICommandHelper.updateInnerMsgTypesForView(this, ZmUISessionType.View, innerMsgHandler, innerMsgTypes,
                    true);
        }
    }

    /**
     * Only clicks on this view itself count, and a missing app manager ends the tap silently. When
     * requestConfAppList returns true the waiting dialog stays until the command handler posts the
     * outcome. When it returns false, onRequestAppListResult runs at once with true, so the list
     * can still open if prepareForAnalysis succeeds.
     */
    @Override
    public void onClick(View view) {
        if (view != this) {
            return;
        }

        final CmmConfAppMgr confAppMgr = ConfInstMgr.getInstance().getDefaultConfInst().getConfAppMgr();
        if (confAppMgr == null) {
            return;
        }

        if (!confAppMgr.requestConfAppList()) {
            onRequestAppListResult(true);
        } else {
            showWaitingDialog();
        }
    }

    /**
     * Returns without changes when no host activity is found, when BundleBuilder.canShowConfApps
     * is false or while GRMgr reports isInGR; with no app manager it hides the tip and the button.
     * This method only ever shows the button, and only when it was not already visible. It then
     * shows the toolbar and schedules it to hide. It also shows the apps tip when canShow is true
     * and none of silent, drive or PiP mode is active.
     */
    private void refreshVisibility() {
        ZMActivity activity = ZmViewUtil.findHostActivity(this);
        if (activity == null) {
            return;
        }

        if (!BundleBuilder.canShowConfApps()) {
            return;
        }

        if (GRMgr.getInstance().isInGR()) {
            return;
        }

        CmmConfAppMgr confAppMgr = ConfInstMgr.getInstance().getDefaultConfInst().getConfAppMgr();
        if (confAppMgr == null) {
            hideAppsTip(activity);
            setVisibility(GONE);
            return;
        }

        // Stored even when the button is already visible, because setPanelVisible reads it later.
        appListUpdated = confAppMgr.isConfAppListUpdated();

        if (appListUpdated && getVisibility() != VISIBLE) {
            if (activity instanceof ConfActivity) {
                ConfActivity activity1 = (ConfActivity) activity;
                activity1.showToolbar(true, false);
                activity1.hideToolbarDefaultDelayed();
            }

            setVisibility(VISIBLE);
            if (confAppMgr.canShow() && !AudioHelper.isInSilentMode() && !AudioHelper.isInDriveMode()
                    && !AudioHelper.isInPipMode()) {
                // Any tip already shown under the same name is dismissed before it is shown again.
                // The tip anchors to R.id.imgViewApps, the same id the posted tasks use to find
                // this panel, and the manager is then told the tip was shown.
                hideAppsTip(activity);
                FragmentManager fm = activity.getSupportFragmentManager();
                TipMessageType type = TipMessageType.TIP_ACCESS_APPS_DES;

                TipMessageHelper.show(fm, type.name(), "", activity.getString(R.string.zm_third_app_notice_tip_285462), R.id.imgViewApps, 1);
                confAppMgr.setTipShowed(true);
            }

        }
    }

    /**
     * Follows the toolbar: the button is visible only when visible and appListUpdated are both
     * true. For example, a shown toolbar with a list not yet updated gives GONE. Hiding also
     * dismisses the apps tip, and with no app manager the result is always GONE.
     */
    private void setPanelVisible(boolean visible) {
        CmmConfAppMgr confAppMgr = ConfInstMgr.getInstance().getDefaultConfInst().getConfAppMgr();
        if (confAppMgr == null) {
            setVisibility(GONE);
            return;
        }

        if (!visible) {
            ZMActivity activity = ZmViewUtil.findHostActivity(this);
            if (activity != null) {
                hideAppsTip(activity);
            }
        }
        int vis = visible && appListUpdated ? VISIBLE : GONE;
        setVisibility(vis);
    }

    /**
     * Dismisses only when the fragment manager reports a tip shown under the type's name.
     */
    private void hideAppsTip(@NonNull ZMActivity activity) {
        TipMessageType type = TipMessageType.TIP_ACCESS_APPS_DES;
        boolean isShowing = TipMessageHelper.isShown(activity.getSupportFragmentManager(), type.name());
        if (isShowing) {
            TipMessageHelper.dismiss(activity.getSupportFragmentManager(), type.name());
        }
    }

    private void showWaitingDialog() {
        FragmentActivity activity = ZmViewUtil.findHostActivity(this);
        if (activity == null) {
            return;
        }

        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        if (fragmentManager == null) {
            return;
        }
        DialogUtils.showDialogForResId(fragmentManager, R.string.zm_msg_waiting, WAITING_DIALOG_TAG);
    }

    /**
     * dismissAllowingStateLoss lets the dialog close even after the activity has saved its state,
     * where a plain dismiss would throw.
     */
    private void dismissWaitingDialog() {
        FragmentActivity activity = ZmViewUtil.findHostActivity(this);
        if (activity == null) {
            return;
        }

        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        if (fragmentManager == null) {
            return;
        }


        ZMDialogFragment dialogFragment = (ZMDialogFragment) fragmentManager.findFragmentByTag(WAITING_DIALOG_TAG);
        if (dialogFragment != null) {
            dialogFragment.dismissAllowingStateLoss();
        }
    }

    /**
     * The task receives the activity as its EventData and looks the panel up again by id. It
     * therefore acts on whichever panel the activity holds when the task runs, and on none if it
     * is gone.
     */
    private void registerAppListUpdateSink() {
        ZMActivity zmActivity = ZmViewUtil.findHostActivity(this);
        if (zmActivity == null) {
            return;
        }

        String taskid = "sinkOnConfAppListUpdated";
        zmActivity.getNonNullEventTaskManagerOrThrowException().postNamedTask(taskid, new EventTask(taskid) {

            @Override
            public void run(@NonNull EventData eventData) {
                ZMActivity zmActivity = (ZMActivity) eventData;

                ZmAppsSignalingPanel appsPanel = (ZmAppsSignalingPanel) zmActivity.findViewById(R.id.imgViewApps);
                if (appsPanel != null) {
                    appsPanel.refreshVisibility();
                }
            }
        });
    }

    private void registerToolbarVisibilitySink(@Nullable final Boolean visible) {
        ZMActivity zmActivity = ZmViewUtil.findHostActivity(this);
        if (zmActivity == null) {
            return;
        }

        final String taskId = "ZmAppsSignalingPanel-sinkToolbarVisibilityChanged";
        zmActivity.getNonNullEventTaskManagerOrThrowException().postNamedTask(taskId, new EventTask(taskId) {

            @Override
            public void run(@NonNull EventData eventData) {
                ZMActivity zmActivity = (ZMActivity) eventData;
                ZmAppsSignalingPanel appsPanel = (ZmAppsSignalingPanel) zmActivity.findViewById(R.id.imgViewApps);
                if (appsPanel != null && visible != null) {
                    appsPanel.setPanelVisible(visible);
                }
            }
        });
    }

    /**
     * Same posting pattern as the update sink; the task hands the result to onRequestAppListResult
     * on the panel found by id.
     */
    private void postRequestAppListResult(final boolean result) {
        ZMActivity zmActivity = ZmViewUtil.findHostActivity(this);
        if (zmActivity == null) {
            return;
        }

        final String taskid = "sinkOnRequestConfAppList";
        zmActivity.getNonNullEventTaskManagerOrThrowException().postNamedTask(taskid, new EventTask(taskid) {

            @Override
            public void run(@NonNull EventData eventData) {
                ZMActivity zmActivity = (ZMActivity) eventData;
                final ZmAppsSignalingPanel appsPanel = (ZmAppsSignalingPanel) zmActivity.findViewById(R.id.imgViewApps);
                if (appsPanel != null) {
                    appsPanel.onRequestAppListResult(result);
                }
            }
        }, false);
    }

    /**
     * A true result still becomes a failure when the app manager is missing or
     * prepareForAnalysis(false) returns false. For example, true with no manager shows the alert.
     * The waiting dialog is dismissed before either the list or the alert is shown.
     */
    private void onRequestAppListResult(boolean getListSuccess) {
        FragmentActivity activity = ZmViewUtil.findHostActivity(this);
        if (activity == null) {
            return;
        }

        if (getListSuccess) {
            CmmConfAppMgr confAppMgr = ConfInstMgr.getInstance().getDefaultConfInst().getConfAppMgr();
            getListSuccess = confAppMgr != null && CmmConfAppMgr.prepareForAnalysis(false);
        }

        dismissWaitingDialog();

        if (getListSuccess) {
            AppListDialog.show(activity.getSupportFragmentManager());
        } else {
            dismissWaitingDialog();
            new ZMAlertDialog.Builder(activity)
                    .setMessage(R.string.zm_third_app_notice_load_failed_133459)
                    .setPositiveButton(R.string.zm_btn_ok, null)
                    .show();
        }
    }

    private static class UICommandHandler extends WeakTargetUICommandHandler<ZmAppsSignalingPanel> {

        public UICommandHandler(@NonNull ZmAppsSignalingPanel target) {
            super(target);
        }

        /**
         * ON_REQUEST_CONF_APP_LIST counts as handled even when its data is not a Boolean and
         * nothing is posted. CONF_STATUS_CHANGED counts only for Integer data equal to 15,
         * otherwise it falls through to false. A cleared weak reference makes every command
         * unhandled.
         */
        @Override
        public <T> boolean handleUICommand(@NonNull UICommandMessage<T> message) {
            if (mRef == null) {
                return false;
            }

            ZmAppsSignalingPanel target = mRef.get();
            if (target == null) {
                return false;
            }

            ZmConfUICmdType type = message.getCmdInfo().getType();
            T obj = message.getData();

            if (type == ZmConfUICmdType.ON_REQUEST_CONF_APP_LIST) {
                if (obj instanceof Boolean) {
                    target.postRequestAppListResult((boolean) obj);
                }
            } else if (type == ZmConfUICmdType.ON_CONF_APP_LIST_UPDATED) {
                target.registerAppListUpdateSink();
            } else if (type == ZmConfUICmdType.CONF_STATUS_CHANGED && obj instanceof Integer && (int) obj == 15) {
                target.registerAppListUpdateSink();
            } else {
                return false;
            }

            return true;
        }
    }

    /**
     * Applies TOOLBAR_VISIBILITY_CHANGED directly through setPanelVisible without posting a task.
     * Non-Boolean data is ignored but still reported as handled, and a cleared reference reports
     * false.
     */
    private static class InnerMsgHandler extends WeakTargetInnerMessageHandler<ZmAppsSignalingPanel> {
        private static final String INNER_HANDLER_TAG = "MyWeakConfInnerHandler in ZmAppsSignalingPanel";

        public InnerMsgHandler(@NonNull ZmAppsSignalingPanel target) {
            super(target);
        }

        @Override
        public <T> boolean handleInnerMsg(@NonNull InnerMessage<T> msgIns) {
            if (mRef == null) {
                return false;
            }

            ZmAppsSignalingPanel zmAppsSignalingPanel = mRef.get();
            if (zmAppsSignalingPanel == null) {
                return false;
            }

            ZmConfInnerMsgType type = msgIns.getType();
            T content = msgIns.getData();

            if (type == ZmConfInnerMsgType.TOOLBAR_VISIBILITY_CHANGED) {
                if (content instanceof Boolean) {
                    zmAppsSignalingPanel.setPanelVisible((Boolean) content);
                }
            } else {
                return false;
            }
            return true;
        }
    }
}
