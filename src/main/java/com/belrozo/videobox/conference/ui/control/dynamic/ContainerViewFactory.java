/*
 * Contract for a source of views: a layout resource can be set, and a view can be inflated for a
 * container resource id. The result may be null. ViewFactoryContainer holds one of these.
 */
package com.belrozo.videobox.conference.ui.control.dynamic;

import android.content.Context;
import android.view.View;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;

public interface ContainerViewFactory {
    public void setLayoutResource(@LayoutRes int layoutResId);

    @Nullable
    public View inflateView(@Nullable Context context, @LayoutRes int containerResId);
}
