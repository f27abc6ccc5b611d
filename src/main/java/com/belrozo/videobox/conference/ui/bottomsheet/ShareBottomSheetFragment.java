/*
 * Builds the share sheet from its layout and wires three buttons, and each button closes the sheet
 * before acting on the choice. Screen sharing passes a network check and tracking, then goes to
 * the activity's ShareConfModel. Camera sharing goes to the same model, or to a camera permission
 * request on the hosting permission activity. Web sharing opens ShareWebviewDialog in the parent
 * fragment manager. The sheet keeps no state: the model is looked up from ConfViewModelProvider on
 * each click, so a missing model makes the click only close the sheet.
 */
package com.belrozo.videobox.conference.ui.bottomsheet;

import android.Manifest;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.belrozo.videobox.audio.helper.ShareUIHelper;
import com.belrozo.videobox.confapp.meeting.confhelper.ShareOptionType;
import com.belrozo.videobox.conference.ui.ZmBaseConfPermissionActivity;
import com.belrozo.videobox.conference.ui.dialog.ShareWebviewDialog;
import com.belrozo.videobox.conference.viewmodel.ConfViewModelProvider;
import com.belrozo.videobox.conference.viewmodel.audio.ShareConfModel;
import com.belrozo.videobox.tracking.MeetingTrack;

import us.zoom.androidlib.utils.PermissionUtils;
import us.zoom.videomeetings.R;

/**
 * The share choices of the meeting screen: my screen, my camera, or a web page. A choice closes the sheet.
 */
public class ShareBottomSheetFragment extends ZmConfBottomSheet {

    /**
     * Used both as the fragment tag given to showNow and as the key shouldShow checks, so the two
     * must stay the same value.
     */
    private static final String TAG = "ShareBottomSheetFragment";

    public static void show(@Nullable FragmentManager fragmentManager) {
        if (shouldShow(fragmentManager, TAG, null)) {
            // showNow commits at once, so the sheet is already in the manager when show returns.
            new ShareBottomSheetFragment().showNow(fragmentManager, TAG);
        }
    }

    @Override
    protected View onGetContentView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container) {
        View view = inflater.inflate(R.layout.zm_share_bottom_sheet, container, false);
        view.findViewById(R.id.btnShareScreen).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The sheet is closed before the network check, so it closes even when sharing is
                // refused.
                dismiss();
                if (!ShareUIHelper.checkShareNetwork(ShareOptionType.SHARE_SCREEN)) {
                    return;
                }
                // Tracked only once the network check has passed, so refused attempts are not
                // counted.
                MeetingTrack.trackShareOption(ShareOptionType.SHARE_SCREEN);
                ShareConfModel model = (ShareConfModel) ConfViewModelProvider.getInstance()
                        .getViewModel(getActivity(), ShareConfModel.class.getName());
                // With no ShareConfModel for the activity the click ends here, with the sheet
                // already closed.
                if (model != null) {
                    model.startShareByOption(ShareOptionType.SHARE_SCREEN);
                }
            }
        });
        // My camera is shared once the camera may be used: asked for first (2004) when it may not.
        view.findViewById(R.id.btnShareCameraOption).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The activity is read before dismiss(), while the sheet is still attached, and is
                // then used for both the model lookup and the permission request.
                FragmentActivity activity = getActivity();
                dismiss();
                ShareConfModel model = (ShareConfModel) ConfViewModelProvider.getInstance()
                        .getViewModel(activity, ShareConfModel.class.getName());
                // Outside a ZmBaseConfPermissionActivity, or without a model, nothing is shared or
                // requested.
                if (!(activity instanceof ZmBaseConfPermissionActivity) || model == null) {
                    return;
                }
                if (PermissionUtils.hasPermission(activity, Manifest.permission.CAMERA)) {
                    model.requestCameraShare();
                } else {
                    ((ZmBaseConfPermissionActivity) activity).requestPermission(Manifest.permission.CAMERA, 2004, 0L);
                }
            }
        });
        view.findViewById(R.id.btnShareWebview).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taken before dismiss() so the web dialog is shown in the manager that held the
                // sheet, not through the sheet being closed.
                FragmentManager fragmentManager = getParentFragmentManager();
                dismiss();
                ShareWebviewDialog.show(fragmentManager);
            }
        });
        return view;
    }
}
