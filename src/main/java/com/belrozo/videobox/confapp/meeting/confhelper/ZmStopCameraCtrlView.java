/*
 * Shows a stop bar while another participant controls the local camera through FECC, and asks the
 * local user to approve or decline each request for that control. Work enters through
 * MyWeakConfInnerHandler, which is registered for four inner message types when the view is
 * constructed and unregistered when it detaches. Each requester id gets one non-cancelable dialog,
 * tracked in mMapFeccDialogs until that dialog is dismissed. Visibility depends on
 * whoControlTheCam: the bar stays hidden while it reports 0, and otherwise follows toolbar
 * visibility. Tapping the bar asks for confirmation and then sends a command for the current
 * controller.
 */
package com.belrozo.videobox.confapp.meeting.confhelper;

import com.belrozo.videobox.conf.confinst.ConfInstMgr;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.conf.confinst.ConfInstMgr;
import com.belrozo.videobox.ConfActivity;
import com.belrozo.videobox.common.CommonConstants;
import com.belrozo.videobox.confapp.CmmUser;
import com.belrozo.videobox.confapp.VideoSessionMgr;
import com.belrozo.videobox.conference.context.ZmUISessionType;
import com.belrozo.videobox.conference.dispatch.ConfUICommandHelper;
import com.belrozo.videobox.conference.model.listener.WeakTargetInnerMessageHandler;
import com.belrozo.videobox.conference.model.message.InnerMessage;
import com.belrozo.videobox.conference.model.message.ZmConfInnerMsgType;
import com.belrozo.videobox.view.TipMessageHelper;

import java.util.HashMap;
import java.util.HashSet;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.androidlib.utils.StringUtils;
import us.zoom.androidlib.widget.ZMAlertDialog;
import us.zoom.videomeetings.R;

public class ZmStopCameraCtrlView extends FrameLayout {

    static final String TAG = "ZmStopCameraCtrlView";
    /**
     * Shared by every instance and passed unchanged to both the register and the unregister call,
     * so a type added here is subscribed and released together.
     */
    private static final HashSet<ZmConfInnerMsgType> mMonitorConfInnerMsgTypes = new HashSet<>();

    static {
        mMonitorConfInnerMsgTypes.add(ZmConfInnerMsgType.FECC_USER_CTRL_MY_CAM);
        mMonitorConfInnerMsgTypes.add(ZmConfInnerMsgType.FECC_USER_GIVEUP_MY_CAM);
        mMonitorConfInnerMsgTypes.add(ZmConfInnerMsgType.TOOLBAR_VISIBILITY_CHANGED);
        mMonitorConfInnerMsgTypes.add(ZmConfInnerMsgType.FECC_USER_REQUEST_CTRL);
    }

    /**
     * The handler reaches this view through mRef, and handleInnerMsg returns false once mRef is
     * null or its target is gone.
     */
    @Nullable
    private MyWeakConfInnerHandler mWeakStopCtrlCamHandler;
    /**
     * Holds one open dialog per requesting user id. An entry is added just before show and removed
     * by that dialog's dismiss listener, so a repeated request from the same id is ignored while
     * its dialog is open.
     */
    private final HashMap<Long, ZMAlertDialog> mMapFeccDialogs = new HashMap<>();

    /**
     * All three constructors end in initView, so the handler registration and the hidden start
     * state apply however the view is created.
     */
    public ZmStopCameraCtrlView(Context context) {
        super(context);
        initView();
    }

    public ZmStopCameraCtrlView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public ZmStopCameraCtrlView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Returns without sending anything when there is no video session object. On accept it shows
     * the "being controlled" tip before sending the command; on decline it only sends the command.
     */
    private void approveMyCameraWasControlled(boolean accept, long id) {
        VideoSessionMgr videoSessionMgr = ConfInstMgr.getVideoObj();
        if (videoSessionMgr == null) {
            return;
        }

        if (accept) {
            onUserControlMyCam(id);
        }

        // 13 approves the request, 12 declines it
        int action = accept ? 13 : 12;
        videoSessionMgr.handleFECCCmd(action, id);
    }

    @Nullable
    private ConfActivity getConfActivity() {
        // Returns null when the context is not a ConfActivity, and every caller then stops without
        // showing UI.
        ZMActivity confActivity = (ZMActivity) ZmStopCameraCtrlView.this.getContext();
        if (!(confActivity instanceof ConfActivity)) {
            return null;
        }

        return (ConfActivity) confActivity;
    }

    /**
     * Returns an empty string when user or activity is missing, or when a controller id is
     * reported but no user exists for it. With no controller (0) the text names only the
     * requester. For example, requester A while B holds the camera gives the take-over text with A
     * first and B second.
     */
    private String getPromptMessage(CmmUser user) {
        String retMsg = "";
        final Activity activity = getConfActivity();
        if (user == null || activity == null) {
            return retMsg;
        }
        long userId = getTheUserControlMyCam();
        if (userId == 0) {
            retMsg = activity.getString(R.string.zm_fecc_msg_request_245134, StringUtils.safeString(user.getScreenName()));
        } else {
            CmmUser userInContrl = ConfInstMgr.getUserById(userId);
            if (userInContrl != null) {
                retMsg = activity.getString(R.string.zm_fecc_msg_request_take_over_245134, StringUtils.safeString(user.getScreenName()), StringUtils.safeString(userInContrl.getScreenName()));
            }
        }

        return retMsg;
    }

    /**
     * Callers treat 0 as "nobody controls my camera", which is also the value returned when there
     * is no video session object.
     */
    private long getTheUserControlMyCam() {
        VideoSessionMgr videoSessionMgr = ConfInstMgr.getVideoObj();
        if (videoSessionMgr != null) {
            return videoSessionMgr.whoControlTheCam(0);
        }
        return 0;
    }

    private void initView() {
        // Inflates into this view itself, so a tap anywhere on the bar reaches onClickStopBtn.
        inflate(getContext(), R.layout.zm_stop_camera_control, this);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickStopBtn();
            }
        });

        setVisibility(View.GONE);
        if (mWeakStopCtrlCamHandler == null) {
            mWeakStopCtrlCamHandler = new MyWeakConfInnerHandler(this);
        } else {
            mWeakStopCtrlCamHandler.setTarget(this);
        }

        // Subscribes the handler for the View session; onDetachedFromWindow removes the same set
        // with the same handler.
        ConfUICommandHelper.addInnerMsgTypesToView(this, ZmUISessionType.View, mWeakStopCtrlCamHandler, mMonitorConfInnerMsgTypes);
    }

    /**
     * Only the Stop button hides the bar and releases control; Cancel just dismisses the dialog
     * and leaves the bar visible.
     */
    private void onClickStopBtn() {
        final Activity confActivity = getConfActivity();
        if (confActivity == null) {
            return;
        }

        String msg = confActivity.getString(R.string.zm_fecc_btn_stop_cam_ctrl_dialog_245134);
        new ZMAlertDialog.Builder(confActivity)
                .setMessage(msg)
                .setPositiveButton(R.string.zm_btn_stop_245134, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The bar is hidden before the command is sent, so it disappears even when
                        // stopControlOthersCam returns early because no session, activity or
                        // controller is found.
                        setVisibility(View.GONE);
                        stopControlOthersCam();
                    }
                })
                .setNegativeButton(R.string.zm_btn_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create()
                .show();
    }

    /**
     * Shows a tip naming the user with this id. It is skipped without notice when the session, the
     * activity or the user is missing.
     */
    private void onUserControlMyCam(long id) {
        VideoSessionMgr videoSessionMgr = ConfInstMgr.getVideoObj();
        if (videoSessionMgr == null) {
            return;
        }
        final ConfActivity confActivity = getConfActivity();
        CmmUser user = ConfInstMgr.getUserById(id);
        if (user == null || confActivity == null) {
            return;
        }

        String notification = confActivity.getString(R.string.zm_fecc_msg_be_controlled_245134, StringUtils.safeString(user.getScreenName()));
        TipMessageHelper.show(confActivity.getSupportFragmentManager(), "fecc_appreoved", null, notification, CommonConstants.TIP_DURATION);
    }

    /**
     * The map check comes first, so duplicate requests from one id open no second dialog, even
     * before the user lookup.
     */
    private void onUserReqestControlMyCam(long id) {
        if (mMapFeccDialogs.containsKey(id)) {
            return;
        }

        CmmUser user = ConfInstMgr.getUserById(id);
        if (user == null) {
            return;
        }

        // This may be an empty string when getPromptMessage finds no activity or no controlling
        // user; the dialog is still built with it.
        final String message = getPromptMessage(user);
        final ConfActivity confActivity = getConfActivity();
        if (confActivity == null) {
            return;
        }
        ZMAlertDialog dialog = new ZMAlertDialog.Builder(confActivity)
                .setMessage(message)
                .setPositiveButton(R.string.zm_fecc_btn_approve, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        approveMyCameraWasControlled(true, id);
                    }
                })
                .setNegativeButton(R.string.zm_fecc_btn_decline, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        approveMyCameraWasControlled(false, id);
                    }
                })
                .create();

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                mMapFeccDialogs.remove(id);
            }
        });
        // Back and outside touches do not close the dialog, so the request is normally answered
        // through Approve or Decline.
        dialog.setCancelable(false);
        // Stored before show so the entry already exists when the dialog is on screen; the dismiss
        // listener above is what frees it.
        mMapFeccDialogs.put(id, dialog);
        dialog.show();
    }

    private void show(boolean show) {
        // With nobody in control the bar is hidden whatever the flag says; for example, show(true)
        // while whoControlTheCam returns 0 still gives GONE.
        long userIdInControl = getTheUserControlMyCam();
        if (userIdInControl == 0) {
            setVisibility(View.GONE);
        } else {
            setVisibility(show ? VISIBLE : GONE);
        }
    }

    private void stopControlOthersCam() {
        final ConfActivity confActivity = getConfActivity();
        final VideoSessionMgr videoSessionMgr = ConfInstMgr.getVideoObj();
        if (videoSessionMgr == null || confActivity == null) {
            return;
        }

        // user id which are controlling my cam.
        long userIdInControl = videoSessionMgr.whoControlTheCam(0);
        if (userIdInControl == 0) {
            return;
        }

        // Sends the same command value that approveMyCameraWasControlled uses for a decline, this
        // time aimed at the id currently in control.
        videoSessionMgr.handleFECCCmd(12, userIdInControl);

        // The stop message is formatted with the localized "you" string as its argument.
        String stopStr = confActivity.getString(R.string.zm_fecc_msg_stop_245134, confActivity.getString(R.string.zm_qa_you));
        TipMessageHelper.show(confActivity.getSupportFragmentManager(), "fecc_abort_control", null, stopStr, CommonConstants.TIP_DURATION);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mWeakStopCtrlCamHandler != null) {
            ConfUICommandHelper.updateInnerMsgTypesForView(this, ZmUISessionType.View, mWeakStopCtrlCamHandler, mMonitorConfInnerMsgTypes, true);
        }
    }

    /**
     * Returns true for each of the four monitored types, even when the payload has an unexpected
     * type and nothing is done. It returns false for other types or when the view is gone.
     */
    private static class MyWeakConfInnerHandler extends WeakTargetInnerMessageHandler<ZmStopCameraCtrlView> {
        private static final String TAG = "MyWeakConfInnerHandler in ZmStopCameraCtrlView";

        public MyWeakConfInnerHandler(@NonNull ZmStopCameraCtrlView view) {
            super(view);
        }

        @Override
        public <T> boolean handleInnerMsg(@NonNull InnerMessage<T> confInnerAnyMsg) {
            if (mRef == null) {
                return false;
            }
            ZmStopCameraCtrlView view = mRef.get();
            if (view == null) {
                return false;
            }
            ZmConfInnerMsgType type = confInnerAnyMsg.getType();
            T value = confInnerAnyMsg.getData();
            switch (type) {
                case FECC_USER_REQUEST_CTRL:
                    if (value instanceof Long) {
                        view.onUserReqestControlMyCam((Long) value);
                    }
                    return true;
                case FECC_USER_CTRL_MY_CAM:
                    if (value instanceof Long) {
                        view.onUserControlMyCam((Long) value);
                    }
                    return true;
                case TOOLBAR_VISIBILITY_CHANGED:
                    if (value instanceof Boolean) {
                        view.show(((Boolean) value).booleanValue());
                    }
                    return true;
                case FECC_USER_GIVEUP_MY_CAM:
                    // A give-up message always leads to show(false), which hides the bar whether
                    // or not someone still controls the camera.
                    view.show(false);
                    return true;
                default:
                    return false;
            }
        }
    }
}
