package com.belrozo.videobox.view.video;

/**
 * The view a GLViewWrapper draws into; a render view adds it to itself when it is a View.
 */
public interface GLViewHost {
}
