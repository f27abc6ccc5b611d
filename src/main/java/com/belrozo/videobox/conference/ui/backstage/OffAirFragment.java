/*
 * Shows when the meeting is due to start in the backstage off-air view. onViewCreated binds
 * txtTime and fills it, and onRealResume reports the scene before filling it again. No observers
 * are registered, so the text changes only at those two points. updateTimeText reads the meeting
 * item from the default conference context. It then picks a date-and-time or a time-only message
 * depending on how far away the start is. A tap anywhere on the view calls switchToolbar.
 */
package com.belrozo.videobox.conference.ui.backstage;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.conf.confinst.ConfInstMgr;
import com.belrozo.videobox.conference.jni.confinst.IDefaultConfContext;
import com.belrozo.videobox.conference.viewmodel.ConfViewModelProvider;
import com.belrozo.videobox.conference.viewmodel.audio.ConfMainViewModel;
import com.belrozo.videobox.conference.viewmodel.model.scene.ZmMainSceneUIInfo;
import com.belrozo.videobox.conference.viewmodel.model.scene.ZmSceneUIInfo;
import com.belrozo.videobox.ptapp.MeetingInfoProtos;
import com.belrozo.videobox.util.TimeFormatter;

import us.zoom.androidlib.utils.DateTimeUtils;
import us.zoom.androidlib.utils.WrongThreadReporter;
import us.zoom.videomeetings.R;

/**
 * off air 模式下显示会议开始时间的界面
 */
public class OffAirFragment extends BaseConfFragment {
    /**
     * Returned by getTAG for the base fragment.
     */
    private static final String TAG = "ZmOffAirFragment";

    /**
     * Null until onViewCreated binds it; updateTimeText returns early while it is null.
     */
    @Nullable
    private TextView timeView;

    public static OffAirFragment newInstance() {
        return new OffAirFragment();
    }

    @Override
    protected void initLiveData() {

    }

    @Override
    protected void registerUIs() {

    }

    @Override
    protected void unRegisterUIs() {

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.zm_backstage_offair_mode_view, container, false);
    }

    @Override
    protected void onRealResume() {
        super.onRealResume();
        // Without an activity the view model cannot be looked up, so this returns before the scene
        // report and the time refresh.
        if (getActivity() == null) {
            WrongThreadReporter.logWarning("onRealResume");
            return;
        }
        ConfMainViewModel confMainViewModel = (ConfMainViewModel) ConfViewModelProvider.getInstance().getViewModel(getActivity(), ConfMainViewModel.class.getName());
        if (confMainViewModel != null) {
            // Reports the scene with main-scene value 6 and no payload each time the fragment
            // really resumes.
            confMainViewModel.applySceneChanged(new ZmSceneUIInfo(2, new ZmMainSceneUIInfo<Void>(6, null)));
        }
        updateTimeText();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        timeView = view.findViewById(R.id.txtTime);

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchToolbar();
            }
        });

        updateTimeText();
    }

    private void updateTimeText() {
        // Each missing piece in this chain leaves the text as the layout or the last successful
        // call set it; no placeholder is written.
        if (timeView == null) {
            return;
        }
        IDefaultConfContext defaultConfContext = ConfInstMgr.getInstance().getDefaultConfContext();
        if (defaultConfContext == null) {
            return;
        }
        MeetingInfoProtos.MeetingInfoProto meetingInfo = defaultConfContext.getMeetingItem();
        if (meetingInfo == null) {
            return;
        }
        Context context = timeView.getContext();
        // getStartTime is in seconds: it is scaled by 1000 for the formatters and compared below
        // against System.currentTimeMillis() / 1000. The date string is built even when the
        // time-only branch is taken.
        String startDate = TimeFormatter.formatDate(context, meetingInfo.getStartTime() * 1000, true);
        String startTime = TimeFormatter.formatTime(context, meetingInfo.getStartTime() * 1000);
        // Uses a strict threshold. If hoursBetween yields 13, the message shows the date and time;
        // if it yields 12 or less, only the time is shown.
        if (DateTimeUtils.hoursBetween(System.currentTimeMillis() / 1000, meetingInfo.getStartTime()) > 12) {
            // This format string takes two arguments, the date first and then the time.
            timeView.setText(String.format(context.getString(R.string.zm_gr_backstage_webinar_start_date_time_267913), startDate, startTime));
        } else {
            timeView.setText(String.format(context.getString(R.string.zm_gr_backstage_webinar_start_time_267913), startTime));
        }
    }

    @NonNull
    @Override
    protected String getTAG() {
        return TAG;
    }

    @Override
    public boolean recreateOnConfigChange() {
        // 支持 activity 重建
        return true;
    }
}
