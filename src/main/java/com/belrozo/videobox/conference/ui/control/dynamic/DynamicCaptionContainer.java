/*
 * Caption panel that DynamicContainerPanel creates for the caption layout. It adds no behavior of
 * its own: binding is left to its parent, and update does nothing.
 */
package com.belrozo.videobox.conference.ui.control.dynamic;

import android.view.ViewGroup;

import androidx.annotation.NonNull;

public class DynamicCaptionContainer extends ViewFactoryContainer {

    public DynamicCaptionContainer(@NonNull ContainerViewFactory viewFactory) {
        super(viewFactory);
    }

    @Override
    public void bindToView(@NonNull ViewGroup container) {
        super.bindToView(container);
    }

    @Override
    public void update() {

    }

    @NonNull
    @Override
    protected String getName() {
        return "ZmDynamicCaptionContainer";
    }
}
