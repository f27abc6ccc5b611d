/*
 * Hosts a ZmNewShareView in presenter mode and drives it from the fragment lifecycle.
 * onViewCreated binds the view and initialises it with the activity and a lifecycle owner.
 * onRealResume reports the scene and resumes the view, and onRealPause pauses it. unRegisterUIs
 * clears the view's listeners and then stops it. Every callback except onViewCreated checks
 * shareView for null, so those calls do nothing before the view is bound.
 */
package com.belrozo.videobox.conference.ui.backstage;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.conference.ui.view.share.ZmNewShareView;
import com.belrozo.videobox.conference.viewmodel.ConfViewModelProvider;
import com.belrozo.videobox.conference.viewmodel.audio.ConfMainViewModel;
import com.belrozo.videobox.conference.viewmodel.model.scene.ZmMainSceneUIInfo;
import com.belrozo.videobox.conference.viewmodel.model.scene.ZmSceneUIInfo;

import us.zoom.androidlib.utils.ClickUtil;
import us.zoom.videomeetings.R;

public class SharePresenterFragment extends BaseConfFragment {
    /**
     * Bound in onViewCreated and used afterwards by the resume, pause and unregister callbacks.
     */
    @Nullable
    private ZmNewShareView shareView;

    public static SharePresenterFragment newInstance() {
        return new SharePresenterFragment();
    }

    /**
     * Only delegates to the base class.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initLiveData() {

    }

    @Override
    protected void registerUIs() {

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.zm_fragment_share_layout, container, false);
    }

    @Override
    public void onRealPause() {
        // Pauses the share view after the base pause has run.
        super.onRealPause();
        if (shareView != null) {
            shareView.pause();
        }
    }

    @Override
    public void onRealResume() {
        super.onRealResume();
        ConfMainViewModel confMainViewModel = (ConfMainViewModel) ConfViewModelProvider.getInstance().getViewModel(getActivity(), ConfMainViewModel.class.getName());
        if (confMainViewModel != null) {
            // Reports main-scene value 3 with no payload before the share view is resumed.
            confMainViewModel.applySceneChanged(new ZmSceneUIInfo(2, new ZmMainSceneUIInfo<Void>(3, null)));
        }
        if (shareView != null) {
            shareView.resume();
        }
    }

    @Override
    protected void unRegisterUIs() {
        // Listeners are cleared before stop, so nothing registered on the view is called back
        // while it shuts down.
        if (shareView != null) {
            shareView.clearListeners();
            shareView.stop();
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Once this binding runs, the null checks in the other lifecycle callbacks start letting
        // their calls through.
        shareView = view.findViewById(R.id.shareView);
        // The share view is initialised in presenter mode with the hosting activity and this
        // fragment's lifecycle.
        shareView.initLiveData(true, getActivity(), ClickUtil.getLifecycleOwner(this));
    }

    @NonNull
    @Override
    protected String getTAG() {
        // A string literal is used here instead of a TAG constant like the one in the other
        // backstage fragments.
        return "ZmSharePresenterFragment";
    }
}
