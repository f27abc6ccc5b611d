/*
 * Shows a camera picker tip that lists the device's cameras as tappable rows beside a "no camera"
 * button, optionally anchored to a view named in the arguments. onCreateTip reads the no-camera
 * flag, the anchor id and the arrow direction, and keeps the inflated root as the list container.
 * Each onResume calls refreshCameraList, which rebuilds the rows from the native camera
 * characteristics and tags each row with its camera id. It then sets visibility from whether the
 * user is sending video and which camera is the default. Clicks route by view to the subclass's
 * onNoCameraSelected or onCameraSelected.
 */
package com.belrozo.videobox.conference.ui.tip;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.nydus.camera.ZMCameraCharacteristic;
import com.belrozo.nydus.camera.ZMCameraMgr;
import com.belrozo.videobox.conf.confinst.ConfInstMgr;
import com.belrozo.videobox.confapp.CmmUser;
import com.belrozo.videobox.confapp.ConfAppProtos;
import com.belrozo.videobox.confapp.VideoSessionMgr;
import com.belrozo.videobox.conference.jni.confinst.IConfInst;

import us.zoom.androidlib.app.ZMTipFragment;
import us.zoom.androidlib.utils.AccessibilityUtil;
import us.zoom.androidlib.utils.StringUtils;
import us.zoom.androidlib.widget.ZMTip;
import us.zoom.videomeetings.R;

public abstract class VideoSelectTipBase extends ZMTipFragment implements View.OnClickListener {
    public static final String ANCHOR_ID_KEY = "anchorId";
    public static final String ARROW_DIRECTION_KEY = "arrowDirection";
    // @SHOW_NO_CAMERA_KEY:
    // true – (default) show the "no camera" option.
    // false – do not show the "no camera" option.
    public static final String SHOW_NO_CAMERA_KEY = "showNoCamera";

    private View noCameraButton;
    private ViewGroup cameraListContainer;
    /**
     * Defaults to true and is overwritten from SHOW_NO_CAMERA_KEY in onCreateTip.
     */
    private boolean showNoCameraOption = true;

    /**
     * The subclass callback runs before the tip dismisses itself.
     */
    private void selectDevice(String devID) {
        onCameraSelected(devID);
        dismiss();
    }

    @Override
    public void onClick(@NonNull View view) {
        // The no-camera path does not dismiss here; the subclass's onNoCameraSelected decides.
        if (view == noCameraButton) {
            onNoCameraSelected();
        } else {
            // Every other clickable view is a camera row whose tag refreshCameraList set to the
            // camera id.
            String devID = (String) view.getTag();
            selectDevice(devID);
        }
    }

    @Override
    public ZMTip onCreateTip(Context context, @NonNull LayoutInflater inflater, Bundle savedInstanceState) {
        ViewGroup root = (ViewGroup) inflater.inflate(R.layout.zm_video_tip, null);
        noCameraButton = root.findViewById(R.id.btnNoCamera);
        Bundle args = getArguments();
        ZMTip tip = new ZMTip(context);
        tip.setBackgroundColor(getResources().getColor(R.color.zm_white));
        tip.setBorderColor(Color.TRANSPARENT);
        tip.addView(root);

        // Arguments are read without a null check, so they must be set before the tip is created.
        showNoCameraOption = args.getBoolean(SHOW_NO_CAMERA_KEY, true);

        int anchorId = args.getInt(ANCHOR_ID_KEY, 0);
        // When no direction is given, 3 is passed to setAnchor; the anchor id must be positive and
        // found in the activity.
        int arrowDirection = args.getInt(ARROW_DIRECTION_KEY, 3);
        if (anchorId > 0) {
            View anchor = getActivity().findViewById(anchorId);
            if (anchor != null) {
                tip.setAnchor(anchor, arrowDirection);
            }
        }
        noCameraButton.setOnClickListener(this);
        // The root itself is the list container; camera rows are inserted into it in
        // refreshCameraList.
        cameraListContainer = root;
        return tip;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshCameraList();
    }

    protected abstract void onCameraSelected(@Nullable String cameraId);

    protected abstract void onNoCameraSelected();

    protected void refreshCameraList() {
        // With no cameras, or with no current user, video status or video object, the tip
        // dismisses instead of building a list.
        if (ZMCameraMgr.getNumberOfCameras() > 0) {
            IConfInst confStatusObj = ConfInstMgr.getInstance().getCurrentConfInst();
            CmmUser user = confStatusObj.getMyself();
            if (user == null) {
                dismiss();
            } else {
                ConfAppProtos.CmmVideoStatus videoStatus = user.getVideoStatusObj();
                if (videoStatus == null) {
                    dismiss();
                } else {
                    VideoSessionMgr videoObj = confStatusObj.getVideoObj();
                    if (videoObj == null) {
                        dismiss();
                    } else if (cameraListContainer != null) {
                        // remove old camera views, keeping the no-camera button
                        for (int i = cameraListContainer.getChildCount() - 1; i >= 0; i--) {
                            // Walks backwards so removing a child does not shift the indices still
                            // to be visited.
                            View child = cameraListContainer.getChildAt(i);
                            if (child != noCameraButton) {
                                cameraListContainer.removeView(child);
                            }
                        }

                        Context context = getActivity();
                        // Without an activity the list is left empty apart from the no-camera
                        // button.
                        if (context == null) {
                            return;
                        }
                        LayoutInflater inflater = LayoutInflater.from(context);

                        // re-create camera list views
                        ZMCameraCharacteristic[] cameraList = ZMCameraMgr.nativeGetCameraCharacterStatics();
                        if (inflater != null && cameraList != null && cameraList.length > 0) {
                            for (ZMCameraCharacteristic camera : cameraList) {
                                String name = null;
                                // Cameras that are not front, back or external get no name and are
                                // skipped.
                                if (camera.isFacingFront()) {
                                    name = context.getString(R.string.zm_btn_front_camera);
                                } else if (camera.isFacingBack()) {
                                    name = context.getString(R.string.zm_btn_back_camera);
                                } else if (camera.isFacingExternal()) {
                                    name = context.getString(R.string.zm_btn_external_camera_121771);
                                }

                                if (name != null) {
                                    TextView item = (TextView) inflater.inflate(
                                            R.layout.zm_video_tip_item, null);
                                    item.setText(name);
                                    item.setTag(camera.getmCameraId());
                                    // Index getChildCount() - 1 inserts each row before the last
                                    // child, keeping the no-camera button at the end: [button]
                                    // becomes [front, button], then [front, back, button].
                                    cameraListContainer.addView(item,
                                            cameraListContainer.getChildCount() - 1);
                                    item.setOnClickListener(this);
                                }
                            }
                        }

                        // While sending, the row for the default camera is hidden and the others
                        // are shown; when not sending, every camera row is shown. The untagged
                        // no-camera button is shown only when sending and the option is enabled.
                        // For example, when sending with default "1", row "1" is hidden and row
                        // "0" stays visible.
                        boolean mySendingVideo = videoStatus.getIsSending();
                        String defaultCameraId = videoObj.getDefaultDevice();
                        int itemCount = cameraListContainer.getChildCount();
                        for (int i = itemCount - 1; i >= 0; i--) {
                            View item = cameraListContainer.getChildAt(i);
                            String deviceID = (String)item.getTag();
                            if (deviceID != null) {
                                if (mySendingVideo) {
                                    if (StringUtils.isSameString(deviceID, defaultCameraId)) {
                                        item.setVisibility(View.GONE);
                                    } else {
                                        item.setVisibility(View.VISIBLE);
                                    }
                                } else {
                                    item.setVisibility(View.VISIBLE);
                                }
                            } else if (mySendingVideo && showNoCameraOption) {
                                item.setVisibility(View.VISIBLE);
                            } else {
                                item.setVisibility(View.GONE);
                            }

                        }

                        // With accessibility on, focus is announced on the first child so the list
                        // is reached right after it opens.
                        if (AccessibilityUtil.isAccessibilityEnabled(getActivity())
                                && cameraListContainer.getChildCount() > 0) {
                            View firstCamera = cameraListContainer.getChildAt(0);
                            if (firstCamera != null) {
                                firstCamera.sendAccessibilityEvent(
                                        AccessibilityEvent.TYPE_VIEW_FOCUSED);
                            }
                        }

                    }
                }
            }
        } else {
            dismiss();
        }
    }
}
