/*
 * Hosts a live webinar toggle view and forwards each toggle to the conference view models. When
 * the view reports a click, the open or closed flag is written into the top title model's
 * ON_CC_OPTION_CHANGE live data, so whatever observes that entry reacts. update is empty, so the
 * toggle view's state is never refreshed from the models here.
 */
package com.belrozo.videobox.conference.ui.control.dynamic;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.conference.viewmodel.audio.BaseConfModel;
import com.belrozo.videobox.conference.viewmodel.audio.TopTitleConfModel;
import com.belrozo.videobox.conference.viewmodel.ConfViewModelProvider;
import com.belrozo.videobox.conference.viewmodel.livedata.ZmConfLiveDataType;
import com.belrozo.videobox.view.LiveWebinarView;

import us.zoom.androidlib.livedata.ZmLiveData;
import us.zoom.videomeetings.R;

/**
 * 直播开关面板容器
 */
public class LiveWebinarContainer extends ViewFactoryContainer  {

    @Nullable
    private LiveWebinarView webinarView;
  
    public LiveWebinarContainer(@NonNull ContainerViewFactory viewFactory) {
      super(viewFactory);
    }

    @Override
    public void bindToView(@NonNull ViewGroup view) {
        super.bindToView(view);
        webinarView = view.findViewById(R.id.dynamicLiveWebinar);
        webinarView.setLiveClickListener(new LiveWebinarView.OnLiveClickListener() {
            @Override
            public void onLiveClick(boolean isOpen) {
                // The view model is looked up at click time rather than cached. If the lookup
                // returns null, or the live data entry is missing, the click is dropped.
                BaseConfModel topTitleConfModel = (TopTitleConfModel) ConfViewModelProvider.getInstance()
                .getViewModel(getActivity(), TopTitleConfModel.class.getName());
                if (topTitleConfModel == null) {
                    return;
                }
                ZmLiveData value = topTitleConfModel.getLiveData(ZmConfLiveDataType.ON_CC_OPTION_CHANGE);
                if (value != null) {
                    value.setValue(isOpen);
                }
            }
        });
    }
    
    @Override
    public void update() {}

    @NonNull
    @Override
    protected String getName() {
      return "ZmDynamicLiveWebinar";
    }

}
