package com.belrozo.videobox.conference.viewmodel;

/**
 * The view model of the meeting activity: made per activity through
 * {@link ConfViewModelProvider#getConfViewModel}, it makes the meeting screen's models.
 */
public class ZmConfMainViewModel extends ZmBaseConfViewModel {
    public ZmConfMainViewModel() {
        super();
        onModelsCreated();
    }
}
