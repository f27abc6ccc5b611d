/*
 * Shows a time zone list with a back button and forwards each non-empty selected name to the
 * subclass through onTimeZoneNameSelected. The back button goes through finishWithResult. That
 * method dismisses the dialog when the fragment is shown as one; otherwise it sets RESULT_OK on
 * the host activity and finishes it. Outside dark mode, onCreateView also sets the status bar
 * color to white.
 */
package com.belrozo.videobox.fragment.schedule;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.belrozo.videobox.server.ConfModeHelper;

import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.androidlib.utils.StatusBarUtil;
import us.zoom.androidlib.utils.StringUtils;
import us.zoom.androidlib.widget.TimeZoneListView;
import us.zoom.videomeetings.R;

public abstract class TimeZonePickerFragment extends ZMDialogFragment implements TimeZoneListView.Listener, View.OnClickListener {

    public static final String KEY_TIME_ZONE_SELECTED_NAME = "time_zone_selected_name";

    private TimeZoneListView mTimeZoneListView;
    private View mBackButton;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        FragmentActivity activity = getActivity();
        // The status bar is recolored only outside dark mode, so the light flag passed below is
        // true whenever this branch runs.
        if (activity != null && !ConfModeHelper.isDarkMode()) {
            StatusBarUtil.setStatusBarColor(activity, !ConfModeHelper.isDarkMode(), us.zoom.androidlib.R.color.zm_white);
        }
        View view = inflater.inflate(R.layout.zm_time_zone_picker_layout, container, false);
        mTimeZoneListView = view.findViewById(R.id.timeZoneListView);
        mBackButton = view.findViewById(R.id.btnBack);
        mBackButton.setOnClickListener(this);
        mTimeZoneListView.setListener(this);
        return view;
    }

    @Override
    public void onTimeZoneSelected(String timeZoneName) {
        // Null or empty names are dropped, which keeps the subclass's @NonNull contract.
        if (StringUtils.isEmptyOrNull(timeZoneName)) {
            return;
        }
        onTimeZoneNameSelected(timeZoneName);
    }

    @Override
    public void onClick(@NonNull View view) {
        if (view.getId() == R.id.btnBack) {
            dismissSelf();
        }
    }

    private void dismissSelf() {
        // Back reports RESULT_OK with no data rather than a cancel result.
        finishWithResult(null);
    }

    /**
     * In dialog mode the data is discarded and only the dialog is dismissed. In activity mode the
     * result is set before finish so the caller receives it. Without an attached activity nothing
     * happens.
     */
    public void finishWithResult(@Nullable Intent data) {
        if (getShowsDialog()) {
            super.dismiss();
        } else {
            Activity activity = getActivity();
            if (activity == null) {
                return;
            }
            if (data == null) {
                activity.setResult(Activity.RESULT_OK);
            } else {
                activity.setResult(Activity.RESULT_OK, data);
            }
            activity.finish();
        }
    }

    protected abstract void onTimeZoneNameSelected(@NonNull String timeZoneName);
}
