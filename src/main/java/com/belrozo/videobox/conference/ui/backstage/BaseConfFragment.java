/*
 * Base for conference fragments that keeps observers in two holders with different lifetimes.
 * onViewCreated adds a silent-mode observer and then calls registerUIs. onDestroyView calls
 * unRegisterUIs and removes that observer. A true silent-mode value drives onRealPause and a false
 * one drives onRealResume. onRealResume calls initLiveData so subclasses add their observers to
 * mAddOrRemoveConfLiveDataImpl, and onRealPause removes them again.
 */
package com.belrozo.videobox.conference.ui.backstage;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;

import com.belrozo.videobox.conference.viewmodel.ConfViewModelProvider;
import com.belrozo.videobox.conference.viewmodel.audio.TopTitleConfModel;
import com.belrozo.videobox.conference.viewmodel.livedata.ConfLiveDataImpl;
import com.belrozo.videobox.conference.viewmodel.livedata.ZmConfLiveDataType;

import java.util.HashMap;

import us.zoom.androidlib.app.BaseResumeActivity;
import us.zoom.androidlib.utils.ClickUtil;
import us.zoom.androidlib.utils.WrongThreadReporter;

public abstract class BaseConfFragment extends BaseResumeActivity {
    /**
     * Holds the subclass observers added by initLiveData. It is emptied on every onRealPause, so
     * these observers are live only between a real resume and the next real pause.
     */
    @NonNull
    protected ConfLiveDataImpl mAddOrRemoveConfLiveDataImpl = new ConfLiveDataImpl();

    /**
     * Holds only the silent-mode observer, from onViewCreated to onDestroyView. It is kept apart
     * so the removal in onRealPause cannot drop the observer that later triggers onRealResume.
     */
    @NonNull
    protected ConfLiveDataImpl mBaseAddOrRemoveConfLiveDataImpl = new ConfLiveDataImpl();

    @Override
    @NonNull
    protected abstract String getTAG();

    public boolean recreateOnConfigChange() {
        return false;
    }

    protected abstract void initLiveData();

    protected abstract void registerUIs();

    protected abstract void unRegisterUIs();


    private void initBaseConfLiveLiveData() {
        HashMap<ZmConfLiveDataType, Observer> liveDataHashMap = new HashMap<>();
        liveDataHashMap.put(ZmConfLiveDataType.CONF_SILENT_MODE_SCENE_CHANGED, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean isSilentMode) {
                // A null value is logged and ignored, so neither onRealPause nor onRealResume is
                // called.
                if (isSilentMode == null) {
                    WrongThreadReporter.logWarning("CONF_SILENT_MODE_SCENE_CHANGED");
                    return;
                }

                if (isSilentMode) {
                    onRealPause();
                } else {
                    onRealResume();
                }
            }
        });
        mBaseAddOrRemoveConfLiveDataImpl.addObservers(getActivity(), ClickUtil.getLifecycleOwner(this), liveDataHashMap);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        // Subclass teardown runs while the silent-mode observer is still registered. That observer
        // is removed before super.onDestroyView.
        unRegisterUIs();
        mBaseAddOrRemoveConfLiveDataImpl.removeObservers();
        super.onDestroyView();
    }


    @Override
    public void onPictureInPictureModeChanged(boolean isInPictureInPictureMode) {
        super.onPictureInPictureModeChanged(isInPictureInPictureMode);
    }

    @Override
    protected void onRealPause() {
        super.onRealPause();
        mAddOrRemoveConfLiveDataImpl.removeObservers();
    }

    @Override
    protected void onRealResume() {
        super.onRealResume();
        initLiveData();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The silent-mode observer is added before subclasses register their UIs, so it is in
        // place when registerUIs runs.
        initBaseConfLiveLiveData();
        registerUIs();
    }

    protected void switchToolbar() {
        // The provider's result is cast to TopTitleConfModel. A null result makes this method do
        // nothing.
        TopTitleConfModel topTitleConfModel = (TopTitleConfModel) ConfViewModelProvider.getInstance().getViewModel(getActivity(), TopTitleConfModel.class.getName());
        if (topTitleConfModel != null) {
            topTitleConfModel.switchToolbar();
        }
    }
}
