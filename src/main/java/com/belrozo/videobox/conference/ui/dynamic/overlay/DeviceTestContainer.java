/*
 * Binds the device-test overlay panel: after the base class binds the inflated view group, it
 * finds the device-test mode text view in it. update does nothing, so no text is ever written
 * here.
 */
package com.belrozo.videobox.conference.ui.dynamic.overlay;

import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.conference.ui.control.dynamic.ContainerViewFactory;

import us.zoom.videomeetings.R;

public class DeviceTestContainer extends DynamicContainer {
    @Nullable
    private TextView deviceTestModeText;

    public DeviceTestContainer(@NonNull ContainerViewFactory containerViewFactory) {
        super(containerViewFactory);
    }

    @Override
    public void bindToView(@NonNull ViewGroup viewGroup) {
        super.bindToView(viewGroup);

        // Runs after super.bindToView; the field stays null until a view has been bound.
        deviceTestModeText = viewGroup.findViewById(R.id.txtDeviceTestMode);
 
    }


    @NonNull
    @Override
    protected String getName() {
        return "ZmDynamicDeviceTestContainer";
    }

    @Override
    public void update() {

    }
}
