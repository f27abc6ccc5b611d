/*
 * Owns the immersive video view for one host and applies a CustomTemplate picked by index from
 * ZmImmersiveMgr's custom layout. The host forwards lifecycle calls: initView binds the view,
 * onActivityCreated loads the template and initializes the view, onResume and onPause start and
 * stop rendering and set the manager's current resumed fragment, and onDestroyView releases
 * everything. An update or reload that arrives while paused is recorded in a flag and carried out
 * on the next onResume, and a pending reload takes the place of a pending update.
 */
package com.belrozo.videobox.confapp.meeting.immersive;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import us.zoom.androidlib.utils.ZmBundleUtils;

import com.belrozo.videobox.VideoBoxApplication;
import com.belrozo.videobox.confapp.meeting.immersive.model.CustomCanvas;
import com.belrozo.videobox.confapp.meeting.immersive.model.CustomDataModel;
import com.belrozo.videobox.confapp.meeting.immersive.model.CustomTemplate;
import com.belrozo.videobox.confapp.meeting.scene.ZmBaseRenderUnit;
import com.belrozo.videobox.confapp.meeting.scene.ZmRenderUnitController;
import com.belrozo.videobox.view.video.VideoRenderer;

import java.util.ArrayList;

import us.zoom.androidlib.widget.ZMToast;
import us.zoom.videomeetings.R;

public class ZmImmersiveFragmentProxy {

    /**
     * Written by createArgs and read by both initCustomTemplate and updateImmersiveMode; a missing
     * key reads as index 0.
     */
    private static final String ARG_TEMPLATE_INDEX = "template_index";

    @NonNull
    private final String mTag;

    /**
     * Null until initView finds it in the root view; every helper checks it first.
     */
    @Nullable
    private ZmImmersiveVideoView mVideoView;

    /**
     * The default template stays in use when arguments are missing, the index is out of range or
     * the entry is null, and its canvas is what initVideoView then applies.
     */
    @NonNull
    private CustomTemplate mTemplate = new CustomTemplate();

    /**
     * True between onPause and the next onResume or onDestroyView; while it is set, reloadAll and
     * updateImmersiveMode defer their work.
     */
    private boolean mIsFragmentPaused;

    private boolean mNeedUpdateWhenResume;

    private boolean mNeedReloadWhenResume;

    public ZmImmersiveFragmentProxy(@NonNull String tag) {
        mTag = tag;
    }

    private void checkRenderUnitReleaseStatus(int groupIndex) {
        ZmRenderUnitController instance = ZmRenderUnitController.getInstance();
        int count = instance.getActiveRenderUnitCountForGroupIndex(groupIndex);
        if (count > 0) {
            String message = "Caution! There are " + count + " ZmRenderUnits in group " + groupIndex + " that not released! Please check logs";
            ZMToast.show(VideoBoxApplication.getNonNullInstance(), message, Toast.LENGTH_LONG);
        }
    }

    @NonNull
    public static Bundle createArgs(int customLayoutIndex) {
        return ZmBundleUtils.ofInt(ARG_TEMPLATE_INDEX, customLayoutIndex);
    }

    /**
     * Keeps the current mTemplate in each early-exit case. For example, index 3 with three
     * templates fails the range check and leaves the earlier template.
     */
    private void initCustomTemplate(@NonNull Fragment fragment) {
        Bundle arguments = fragment.getArguments();
        if (arguments == null) {
            return;
        }
        int templateIndex = arguments.getInt(ARG_TEMPLATE_INDEX);
        ArrayList<CustomTemplate> templates = ZmImmersiveMgr.getInstance().getDataMgr().getCustomLayout().getTemplates();
        if (templateIndex < 0 || templateIndex >= templates.size()) {
            return;
        }
        CustomTemplate template = templates.get(templateIndex);
        mTemplate = template != null ? template : mTemplate;

    }

    private void initVideoView() {
        if (mVideoView == null) {
            return;
        }
        // The template canvas is handed to the view before init runs with the Immerse renderer
        // type.
        CustomCanvas canvas = mTemplate.getCanvas();
        mVideoView.setCustomCanvas(canvas);
        VideoBoxApplication instance = VideoBoxApplication.getNonNullInstance();
        mVideoView.init(instance, VideoRenderer.Type.Immerse, true);
    }


    private void releaseVideoView() {
        if (mVideoView != null) {
            mVideoView.getGroupIndex();
            mVideoView.release();
        }
    }

    private void startVideoView() {
        if (mVideoView != null) {
            mVideoView.startRunning();
        }
    }

    /**
     * onPause passes false and reloadAll passes true; the flag goes straight to stopRunning.
     */
    private void stopVideoView(boolean isInScrolling) {
        if (mVideoView != null) {
            mVideoView.stopRunning(isInScrolling);
        }
    }


    public void initView(@NonNull View root) {
        mVideoView = root.findViewById(R.id.videoView);
    }

    public void onActivityCreated(@NonNull Fragment fragment) {
        initCustomTemplate(fragment);
        initVideoView();
    }

    public void onAttach(@NonNull Context context) {

    }

    public void onCreate(@Nullable Bundle savedInstanceState) {
    }

    public void onCreateView() {

    }

    public void onDestroy() {
    }

    public void onDestroyView() {
        // 很明显，所有的资源在这里释放
        releaseVideoView();

        // 重置各种于 fragment 可见状态，参考 onResume / onPause
        mIsFragmentPaused = false;
        mNeedUpdateWhenResume = false;
        mNeedReloadWhenResume = false;
    }

    /**
     * Returns the id of the loaded template, or of the default template when none was loaded.
     */
    @NonNull
    protected String onGetName() {
        return mTemplate.getId();
    }

    public void onDetach() {

    }

    public void onPause() {
        ZmImmersiveMgr zmImmersiveMgr = ZmImmersiveMgr.getInstance();
        // 设置为 null，并注意和 onResume 一一对应
        zmImmersiveMgr.setCurrentResumedFragment(null);

        // The flag is set before rendering stops, so any update or reload arriving from now on is
        // deferred.
        mIsFragmentPaused = true;
        stopVideoView(false);
    }


    /**
     * Walks every element of the view's canvas and calls startOrStopExtensions with the
     * picture-in-picture flag, skipping null elements and elements without a render unit.
     */
    public void onPictureInPictureModeChanged(boolean isInPictureInPictureMode) {
        if (mVideoView == null) {
            return;
        }

        CustomDataModel customCanvas = mVideoView.getCustomCanvas();
        if (customCanvas == null) {
            return;
        }
        CustomDataModel.Iterator iterator = customCanvas.iterator();
        while (iterator.hasNext()) {
            CustomDataModel element = iterator.next();
            if (element == null) {
                continue;
            }
            ZmBaseRenderUnit renderUnit = element.getRenderUnit();
            if (renderUnit == null) {
                continue;
            }
            renderUnit.startOrStopExtensions(isInPictureInPictureMode);
        }
    }

    public void onResume(@NonNull Fragment fragment) {
        ZmImmersiveMgr zmImmersiveMgr = ZmImmersiveMgr.getInstance();
        // 设置为当前 resume fragment，并注意和 onPause 一一对应
        zmImmersiveMgr.setCurrentResumedFragment(fragment);

        // Cleared first so that reloadAll and updateImmersiveMode, called below, run at once
        // instead of deferring again.
        mIsFragmentPaused = false;

        // A pending reload wins and returns, because reloadAll restarts rendering itself and
        // rebuilds from fresh data, which makes a pending update unnecessary.
        if (mNeedReloadWhenResume) {
            reloadAll(fragment);
            return;
        }

        startVideoView();
        if (mNeedUpdateWhenResume) {
            updateImmersiveMode(fragment);
        }
    }

    public void onStart() {

    }

    public void onStop() {

    }

    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {

    }


    protected void reloadAll(@NonNull Fragment fragment) {
        // When paused, only a reload is recorded and any pending update is dropped, since the
        // reload will pick up the newest template anyway.
        if (mIsFragmentPaused) {
            mNeedReloadWhenResume = true;
            mNeedUpdateWhenResume = false;
            return;
        }

        // Rendering is stopped before the view is released, and the template is reloaded before
        // the canvas is rebuilt, so the view starts with the new data.
        stopVideoView(true);
        releaseVideoView();

        // 重新从数据层拉取数据
        initCustomTemplate(fragment);
        // 用新数据初始化画布
        initVideoView();

        // 启用渲染
        startVideoView();

        mNeedReloadWhenResume = false;
    }

    protected void updateImmersiveMode(@NonNull Fragment fragment) {
        // When paused with a reload already pending, no update flag is set and the method goes on
        // to update the canvas at once.
        if (mIsFragmentPaused && !mNeedReloadWhenResume) {
            mNeedUpdateWhenResume = true;
            return;
        }

        // Returning here when there is no view or no arguments leaves mNeedUpdateWhenResume as it
        // was.
        if (mVideoView == null) {
            return;
        }

        Bundle arguments = fragment.getArguments();
        if (arguments == null) {
            return;
        }

        int templateIndex = arguments.getInt(ARG_TEMPLATE_INDEX);
        ArrayList<CustomTemplate> templates = ZmImmersiveMgr.getInstance().getDataMgr().getCustomLayout().getTemplates();
        // An out-of-range index or a null template skips the canvas update, but the pending-update
        // flag is still cleared below.
        if (templateIndex >= 0 && templateIndex < templates.size()) {
            CustomTemplate template = templates.get(templateIndex);

            if (template != null) {
                mVideoView.updateCanvas(template.getCanvas());
            }
        }
        mNeedUpdateWhenResume = false;
    }


}
