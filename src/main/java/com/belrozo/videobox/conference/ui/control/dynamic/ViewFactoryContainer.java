/*
 * Base for panels built by a dynamic host. It keeps the ContainerViewFactory passed at
 * construction in a final, non-null field that subclasses can use.
 */
package com.belrozo.videobox.conference.ui.control.dynamic;

import androidx.annotation.NonNull;

import com.belrozo.videobox.conference.ui.panel.BasePanel;

public abstract class ViewFactoryContainer extends BasePanel {

    @NonNull
    protected final ContainerViewFactory viewFactory;

    public ViewFactoryContainer(@NonNull ContainerViewFactory viewFactory) {
        super();
        this.viewFactory = viewFactory;
    }
}
