/*
 * Constants that each name one annotation live-data channel, covering annotation state and the
 * share view's annotate events.
 */
package com.belrozo.videobox.conference.viewmodel.livedata;

/**
 * Channels of the annotation live data.
 */
public enum ZmAnnotationLiveDataType {
    ANNOTATE_STATUS_CHANGED,
    CLOSE_ANNOTATION_VIEW,
    SHAREVIEW_ANNOTATIONENABLE,
    SHAREVIEW_ONANNOTATEONATTENDEESTARTDRAW,
    SHAREVIEW_ONANNOTATESHUTDOWN,
    SHAREVIEW_ONANNOTATESTARTEDUP,
    SHARE_ANNOTATION_SUPPORT_CHANGED
}
