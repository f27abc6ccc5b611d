/*
 * Shows an invitation to join a breakout room, whose bid and optional requester name come from the
 * fragment arguments, and forwards the join and not-now choices to subclass hooks. onCreateDialog
 * resolves the requester name and chooses both the message and the join-button label from whether
 * sharing must be stopped before switching rooms. showRequestForBid lets callers refresh the
 * message of an already showing dialog when a list of breakout ids contains this dialog's bid.
 * That refresh goes through updateMessage and buildStartMessage, which repeat the message logic
 * but leave the button label unchanged.
 */
package com.belrozo.videobox.conference.ui.dialog;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.conf.confinst.ConfInstMgr;
import com.belrozo.videobox.confapp.CmmUser;
import com.belrozo.videobox.confapp.ShareSessionMgr;
import com.belrozo.videobox.confapp.bo.BOUtil;

import java.util.List;

import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.androidlib.utils.StringUtils;
import us.zoom.androidlib.widget.ZMAlertDialog;
import us.zoom.videomeetings.R;

public abstract class BreakoutJoinDialog extends ZMDialogFragment {
    /**
     * Argument keys shared by callers and this class. The bid under boBidKey drives both the
     * message and the join action, while the name under boMasterNameKey is optional.
     */
    protected static final String boBidKey = "boobject_bid";
    protected static final String boMasterNameKey = "bo_master_name";

    @NonNull
    private String buildStartMessage(@NonNull Bundle arguments, String bid) {
        String masterName;
        masterName = arguments.getString(boMasterNameKey);
        String meetingName = BOUtil.getBOMeetingNameByBid(bid);
        CmmUser host = BOUtil.getBOHostUser();
        if (StringUtils.isEmptyOrNull(masterName)) {
            if (host != null) {
                masterName = host.getScreenName();
            } else {
                masterName = "";
            }
        }
        ShareSessionMgr share = ConfInstMgr.getInstance()
                .getBaseDefaultConfInst().getShareObj();
        // A null share object counts as no prompt needed, so the plain start message is used.
        boolean needPromptStopShare = share != null && share.needPromptStopShareWhenSwitchRoom();

        return needPromptStopShare
                ? getString(R.string.zm_bo_msg_start_request_with_stop_share_222609, masterName, meetingName)
                : getString(R.string.zm_bo_msg_start_request_183819, masterName, meetingName);
    }

    /**
     * Returns silently on a null or empty list, missing arguments or an empty stored bid.
     * Otherwise the first id equal to the stored bid triggers updateMessage and the loop stops, so
     * duplicate ids refresh only once.
     */
    protected void showRequestForBid(@Nullable List<String> boIds) {
        if (boIds == null || boIds.size() == 0) {
            return;
        }

        Bundle args = getArguments();
        if (args == null) {
            return;
        }

        String bid = args.getString(boBidKey);
        if (StringUtils.isEmptyOrNull(bid)) {
            return;
        }

        for (String s : boIds) {
            if (StringUtils.isSameString(bid, s)) {
                updateMessage(s, args);
                break;
            }
        }
    }

    /**
     * Receives the bid read from the arguments when this dialog was created.
     */
    protected abstract void onJoinBreakout(String bid);

    protected abstract void onNotNowClicked();

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments();
        if (args == null) {
            return createEmptyDialog();
        }
        // This bid is captured by the positive button's lambda, so the join always targets the
        // room the dialog was created for.
        String bid = StringUtils.safeString(args.getString(boBidKey));
        String masterName;
        masterName = args.getString(boMasterNameKey);
        String meetingName = BOUtil.getBOMeetingNameByBid(bid);
        CmmUser host = BOUtil.getBOHostUser();
        if (StringUtils.isEmptyOrNull(masterName)) {
            if (host != null) {
                masterName = host.getScreenName();
            } else {
                masterName = "";
            }
        }

        String msg;
        // The label starts as a plain join and is swapped for stop-and-join when sharing must be
        // stopped first.
        int btnJoinText = R.string.zm_bo_btn_join_bo;

        ShareSessionMgr share = ConfInstMgr.getInstance()
                .getBaseDefaultConfInst().getShareObj();
        boolean needPromptStopShare = share != null && share.needPromptStopShareWhenSwitchRoom();

        if (needPromptStopShare) {
            msg = getString(R.string.zm_bo_msg_start_request_with_stop_share_222609, masterName, meetingName);
            btnJoinText = R.string.zm_btn_stop_and_join_222609;
        } else {
            msg = getString(R.string.zm_bo_msg_start_request_183819, masterName, meetingName);
        }

        return new ZMAlertDialog.Builder(getActivity())
                .setCancelable(true)
                .setTitle(R.string.zm_bo_btn_breakout)
                .setMessage(msg)
                .setNegativeButton(R.string.zm_btn_not_now_87408, (dialog, which) -> onNotNowClicked())
                .setPositiveButton(btnJoinText, (dialog, which) -> onJoinBreakout(bid))
                .create();
    }

    private void updateMessage(@NonNull String joinBid, @NonNull Bundle arguments) {
        Dialog dialog = getDialog();
        // The message is changed only on a ZMAlertDialog that is currently showing; in any other
        // state the call has no effect.
        if (dialog instanceof ZMAlertDialog && dialog.isShowing()) {
            ZMAlertDialog zmAlertDialog = (ZMAlertDialog) dialog;
            zmAlertDialog.setMessage(buildStartMessage(arguments, joinBid));
        }
    }
}
