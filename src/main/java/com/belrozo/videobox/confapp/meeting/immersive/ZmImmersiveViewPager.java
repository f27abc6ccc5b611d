/*
 * Links the immersive scene to the meeting's main view model. applyView posts a switch of the main
 * scene to the immersive type, and destroyView asks the model to restore the previous scene.
 * lockImmersiveGalleryView records the gallery lock together with this view's current width in
 * ImmersiveStatusMgr. Both scene calls look the model up through ConfViewModelProvider and do
 * nothing when it is absent.
 */
package com.belrozo.videobox.confapp.meeting.immersive;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.belrozo.videobox.audio.ImmersiveStatusMgr;
import com.belrozo.videobox.conference.viewmodel.ConfViewModelProvider;
import com.belrozo.videobox.conference.viewmodel.audio.ConfMainViewModel;
import com.belrozo.videobox.conference.viewmodel.model.scene.ZmMainSceneUIInfo;
import com.belrozo.videobox.conference.viewmodel.model.scene.ZmSceneUIInfo;

import us.zoom.androidlib.utils.ClickUtil;

/**
 * The meeting content's scene holder as the immersive scene sees it: applying the view switches
 * the main scene to the immersive one, destroying it goes back to the scene shown before, and
 * the gallery beside the scene is locked or unlocked for this view's width.
 */
public class ZmImmersiveViewPager extends FrameLayout {

    public ZmImmersiveViewPager(@NonNull Context context) {
        super(context);
    }

    public ZmImmersiveViewPager(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The switch is posted: the immersive scene counts as enabled only once the caller has marked
     * the view applied (the gallery-locked flag), right after this call.
     */
    public void applyView(@NonNull FragmentActivity activity) {
        // The model is looked up now, but the switch runs later from the view's message queue, so
        // it happens after whatever the caller does right after this call.
        final ConfMainViewModel model = (ConfMainViewModel) ConfViewModelProvider.getInstance()
                .getViewModel(activity, ConfMainViewModel.class.getName());
        if (model != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    model.switchScene(new ZmSceneUIInfo(ZmSceneUIInfo.TYPE_MAIN,
                            new ZmMainSceneUIInfo<>(ZmMainSceneUIInfo.TYPE_IMMERSE, null)));
                }
            });
        }
    }

    public void destroyView() {
        // When no fragment activity is found for this view, nothing is restored.
        FragmentActivity activity = ClickUtil.getFragmentActivity(this);
        ConfMainViewModel model = activity == null ? null : (ConfMainViewModel) ConfViewModelProvider
                .getInstance().getViewModel(activity, ConfMainViewModel.class.getName());
        if (model != null) {
            model.restoreLastScene(false);
        }
    }

    public void lockImmersiveGalleryView(boolean lock) {
        // getWidth is the laid-out width and is 0 before the first layout, so a call made before
        // layout records a width of 0.
        ImmersiveStatusMgr.getInstance().setGalleryLocked(getWidth(), lock);
    }
}
