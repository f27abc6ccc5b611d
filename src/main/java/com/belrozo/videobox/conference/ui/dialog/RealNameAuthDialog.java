/*
 * Shows and dismisses a real-name authentication dialog built on VerifyPhoneBaseDialog, always
 * under one fragment tag. show removes any existing instance before adding a new one, and
 * dismissFromActivity can also reset the activity's requested orientation. Once the view exists,
 * two UI-command observers are registered on a per-dialog ConfLiveDataImpl. They pass SMS-request
 * results and meeting-info verification results to the inherited handlers, and are removed when
 * the view is destroyed.
 */
package com.belrozo.videobox.conference.ui.dialog;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Observer;

import com.belrozo.videobox.conference.model.data.VerifyMeetingInfoData;
import com.belrozo.videobox.conference.model.message.ZmConfUICmdType;
import com.belrozo.videobox.conference.viewmodel.livedata.ConfLiveDataImpl;

import java.util.HashMap;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.androidlib.utils.ClickUtil;
import us.zoom.androidlib.utils.WrongThreadReporter;

public class RealNameAuthDialog extends VerifyPhoneBaseDialog {
    /**
     * This tag is the key for fragment lookup in both dismiss paths and in show, and getTAG
     * returns it.
     */
    private static final String TAG = "ZmNewRealNameAuthDialog";

    @NonNull
    private ConfLiveDataImpl cmdLiveData = new ConfLiveDataImpl();

    public static void dismissFromActivity(@NonNull ZMActivity activity, boolean isAutoRotate) {
        if (isAutoRotate) {
            // Unspecified orientation lets the system choose again, dropping any orientation the
            // activity had requested.
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        if (fragmentManager == null) {
            return;
        }
        // findFragmentByTag returns null when no fragment carries this tag, and the check below
        // handles that case.
        RealNameAuthDialog dlg = (RealNameAuthDialog) fragmentManager.findFragmentByTag(TAG);
        if (dlg != null) {
            dlg.dismiss();
        }
    }

    private static void dismiss(FragmentManager fm) {
        RealNameAuthDialog dlg = (RealNameAuthDialog) fm.findFragmentByTag(TAG);
        if (dlg != null) {
            dlg.dismiss();
        }
    }

    @NonNull
    public static RealNameAuthDialog show(@NonNull ZMActivity activity) {
        FragmentManager fm = activity.getSupportFragmentManager();

        // Dismissing any existing instance first means show leaves at most one dialog under this
        // tag.
        dismiss(fm);

        RealNameAuthDialog dlg = new RealNameAuthDialog();
        dlg.show(fm, TAG);
        return dlg;
    }

    @Override
    protected String getTAG() {
        return TAG;
    }

    @Override
    public void onDestroyView() {
        // Observers are dropped before the base class tears down the view, so no command reaches a
        // destroyed view.
        cmdLiveData.removeObservers();
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Each key maps to an observer whose type parameter must match the payload posted for that
        // command; the raw Observer type means the compiler does not check this.
        HashMap<ZmConfUICmdType, Observer> map = new HashMap<>();
        map.put(ZmConfUICmdType.JB_REQUEST_REAL_NAME_AUTH_SMS, new Observer<Integer>() {
            @Override
            public void onChanged(Integer result) {
                // A null payload is logged as a warning and ignored rather than passed on to the
                // handler.
                if (result == null) {
                    WrongThreadReporter.logWarning("JB_REQUEST_REAL_NAME_AUTH_SMS");
                    return;
                }

                handleSmsResult(result);
            }
        });
        map.put(ZmConfUICmdType.JB_CONFIRM_VERIFY_MEETING_INFO_RESULT, new Observer<VerifyMeetingInfoData>() {
            @Override
            public void onChanged(VerifyMeetingInfoData verifyMeetingInfoData) {
                if (verifyMeetingInfoData == null) {
                    WrongThreadReporter.logWarning("JB_CONFIRM_VERIFY_MEETING_INFO_RESULT");
                    return;
                }

                handleVerifyResult(verifyMeetingInfoData.getResult(), verifyMeetingInfoData.getMeetingInfo());
            }
        });
        // The lifecycle owner comes from ClickUtil, and the activity may be null if the fragment
        // is detached.
        cmdLiveData.addObservers(getActivity(), ClickUtil.getLifecycleOwner(this), map);
    }
}
