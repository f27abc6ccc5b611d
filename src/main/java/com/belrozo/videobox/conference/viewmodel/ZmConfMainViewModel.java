package com.belrozo.videobox.conference.viewmodel;

import com.belrozo.videobox.conference.viewmodel.audio.AccessibilityConfModel;
import com.belrozo.videobox.conference.viewmodel.audio.CallingViewModel;
import com.belrozo.videobox.conference.viewmodel.audio.ImmersiveConfModel;
import com.belrozo.videobox.conference.viewmodel.audio.KubiViewModel;
import com.belrozo.videobox.conference.viewmodel.audio.PollViewModel;
import com.belrozo.videobox.conference.viewmodel.audio.QAConfModel;
import com.belrozo.videobox.conference.viewmodel.audio.WaitRoomConfModel;

/**
 * The view model of the meeting activity: made per activity through
 * {@link ConfViewModelProvider#getConfViewModel}, it makes the meeting screen's models.
 */
public class ZmConfMainViewModel extends ZmBaseConfViewModel implements androidx.lifecycle.DefaultLifecycleObserver {
    public ZmConfMainViewModel() {
        super();
        addModel(new AccessibilityConfModel(this));
        addModel(new QAConfModel(this));
        addModel(new WaitRoomConfModel(this));
        addModel(new ImmersiveConfModel(this));
        addModel(new KubiViewModel(this));
        addModel(new PollViewModel(this));
        addModel(new CallingViewModel(this));
        onModelsCreated();
    }
}
