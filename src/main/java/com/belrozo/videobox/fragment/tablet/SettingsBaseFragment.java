/*
 * Builds the settings page, then in onViewCreated ties three switches to three LiveData values of
 * a ZmSettingsViewModel kept with this fragment. Each switch follows its value through an observer
 * bound to the view's lifecycle. A tap asks the model to toggle instead of writing the value.
 * hideDriveModeView runs after the switches are bound, when driveModeView has already been found.
 */
package com.belrozo.videobox.fragment.tablet;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModelProvider;

import com.belrozo.videobox.fragment.tablet.viewmodel.ZmSettingsViewModel;

import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.videomeetings.R;

/**
 * The meeting settings page: three switches kept in ZmSettingsViewModel and the drive-mode row,
 * which a subclass may hide through hideDriveModeView. Back closes the page.
 */
public class SettingsBaseFragment extends ZMDialogFragment implements View.OnClickListener {
    /**
     * Protected so a subclass's hideDriveModeView can reach the row; null before onCreateView.
     */
    @Nullable
    protected View driveModeView;
    @Nullable
    private View btnBack;
    @Nullable
    private ZmSettingsViewModel viewModel;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.zm_settings_base_fragment, container, false);
        TextView txtTitle = view.findViewById(R.id.txtTitle);
        txtTitle.setText(R.string.zm_title_settings_meeting);
        btnBack = view.findViewById(R.id.btnBack);
        btnBack.setOnClickListener(this);
        driveModeView = view.findViewById(R.id.optionDriveMode);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // ViewModelProvider(this) keeps the model with the fragment, so the values outlive a
        // recreated view.
        viewModel = new ViewModelProvider(this).get(ZmSettingsViewModel.class);
        bindSwitch(view.findViewById(R.id.chkAutoConnectAudio), viewModel.getFirstSwitch(), 1);
        bindSwitch(view.findViewById(R.id.chkMuteMicrophone), viewModel.getSecondSwitch(), 2);
        bindSwitch(view.findViewById(R.id.chkTurnOffVideo), viewModel.getThirdSwitch(), 3);
        hideDriveModeView();
    }

    /** The switch shows the model's value (on while unset) and a tap toggles the model. */
    private void bindSwitch(@NonNull final CompoundButton button, @NonNull MutableLiveData<Boolean> value, final int which) {
        // Bound to getViewLifecycleOwner, the observer stops when the view is destroyed, and a
        // recreated view adds its own.
        value.observe(getViewLifecycleOwner(), checked -> button.setChecked(checked == null || checked));
        // Sets the state at once instead of waiting for the observer's first delivery.
        button.setChecked(value.getValue() == null || value.getValue());
        button.setOnClickListener(v -> {
            if (viewModel == null) {
                return;
            }
            // which picks the toggle: 1 and 2 pick their own switches, and any other value picks
            // the third.
            if (which == 1) {
                viewModel.toggleFirstSwitch();
            } else if (which == 2) {
                viewModel.toggleSecondSwitch();
            } else {
                viewModel.toggleThirdSwitch();
            }
        });
    }

    /** Hook: the meeting settings page hides the drive-mode row. */
    protected void hideDriveModeView() {
    }

    @Override
    public void onClick(View v) {
        if (v == btnBack) {
            dismiss();
        }
    }
}
