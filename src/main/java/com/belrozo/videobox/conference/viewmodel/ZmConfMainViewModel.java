/*
 * Builds the meeting activity's single view model by adding its thirty-one models in a fixed order
 * and then telling them all that creation is done. The public no-arg constructor lets the
 * provider's NewInstanceFactory make it. Each model is handed this view model, through which the
 * live data manager and every other model can be reached by class name. The insertion order
 * becomes the order in which every event, resume and clear reaches the models.
 */
package com.belrozo.videobox.conference.viewmodel;

import com.belrozo.videobox.conference.viewmodel.audio.AccessibilityConfModel;
import com.belrozo.videobox.conference.viewmodel.audio.AppSignalConfModel;
import com.belrozo.videobox.conference.viewmodel.audio.AudioConfModel;
import com.belrozo.videobox.conference.viewmodel.audio.CameraControlViewModel;
import com.belrozo.videobox.conference.viewmodel.audio.ChatConfViewModel;
import com.belrozo.videobox.conference.viewmodel.audio.CommonConfViewModel;
import com.belrozo.videobox.conference.viewmodel.audio.ConfHandleIntentViewModel;
import com.belrozo.videobox.conference.viewmodel.audio.ConfMainViewModel;
import com.belrozo.videobox.conference.viewmodel.audio.JoinConfirmViewModel;
import com.belrozo.videobox.conference.viewmodel.audio.LeaveConfModel;
import com.belrozo.videobox.conference.viewmodel.audio.LiveTranscriptConfModel;
import com.belrozo.videobox.conference.viewmodel.audio.PresentConfModel;
import com.belrozo.videobox.conference.viewmodel.audio.SceneConfModel;
import com.belrozo.videobox.conference.viewmodel.audio.ShareConfModel;
import com.belrozo.videobox.conference.viewmodel.audio.StatusConfModel;
import com.belrozo.videobox.conference.viewmodel.audio.TopTitleConfModel;
import com.belrozo.videobox.conference.viewmodel.audio.UserConfModel;
import com.belrozo.videobox.conference.viewmodel.audio.VideoConfModel;
import com.belrozo.videobox.conference.viewmodel.audio.ZmConfStateModel;
import com.belrozo.videobox.conference.viewmodel.model.scene.DriverModeScene;
import com.belrozo.videobox.conference.viewmodel.model.scene.GallerySceneModel;
import com.belrozo.videobox.conference.viewmodel.model.scene.MainSceneModel;
import com.belrozo.videobox.conference.viewmodel.model.scene.SceneModel;
import com.belrozo.videobox.conference.viewmodel.audio.BOMeetingModel;
import com.belrozo.videobox.conference.viewmodel.audio.ThirdCallConfModel;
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
        // The base constructor runs here and registers this view model with the provider before
        // any model below exists.
        super();
        // First added means first asked: this model sees every command before the models below it.
        addModel(new ConfMainViewModel(this));
        addModel(new SceneConfModel(this));
        // The scene models follow the conference main model, so they get each event after it and
        // before the user, audio and video models.
        addModel(new SceneModel(this));
        addModel(new MainSceneModel(this));
        addModel(new GallerySceneModel(this));
        addModel(new DriverModeScene(this));
        addModel(new CommonConfViewModel(this));
        addModel(new ZmConfStateModel(this));
        addModel(new StatusConfModel(this));
        addModel(new AppSignalConfModel(this));
        addModel(new ConfHandleIntentViewModel(this));
        addModel(new JoinConfirmViewModel(this));
        // Models are keyed by class, so each class appears once; adding a second of any of these
        // would replace the first.
        addModel(new UserConfModel(this));
        addModel(new AudioConfModel(this));
        addModel(new VideoConfModel(this));
        addModel(new CameraControlViewModel(this));
        addModel(new ShareConfModel(this));
        addModel(new PresentConfModel(this));
        addModel(new TopTitleConfModel(this));
        addModel(new LeaveConfModel(this));
        addModel(new ChatConfViewModel(this));
        addModel(new LiveTranscriptConfModel(this));
        addModel(new AccessibilityConfModel(this));
        addModel(new QAConfModel(this));
        addModel(new WaitRoomConfModel(this));
        addModel(new ImmersiveConfModel(this));
        addModel(new KubiViewModel(this));
        addModel(new PollViewModel(this));
        addModel(new CallingViewModel(this));
        addModel(new ThirdCallConfModel(this));
        // Last in order, so it hears each event after every model above it.
        addModel(new BOMeetingModel(this));
        // Must come after the last addModel: then every model's onCreated runs with all thirty-one
        // models already findable by name, e.g. an onCreated in the first model can find the last.
        onModelsCreated();
    }
}
