/*
 * Builds the menu in code each time the view is created: a RecyclerView with a
 * ZmBaseActionSheetAdapter whose rows depend on the current recording and green-room state. A tap
 * reads the row's action id and hands it to onAction, which closes the sheet first and then starts
 * the matching follow-up on the hosting activity. The list is not rebuilt while the sheet is open,
 * so a state change after opening appears only on the next open.
 */
package com.belrozo.videobox.conference.ui.bottomsheet;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belrozo.videobox.audio.helper.ShareUIHelper;
import com.belrozo.videobox.conf.confinst.ConfInstMgr;
import com.belrozo.videobox.confapp.CmmUser;
import com.belrozo.videobox.confapp.RecordMgr;
import com.belrozo.videobox.confapp.gr.GRMgr;
import com.belrozo.videobox.confapp.meeting.actionsheet.ZmBaseActionSheetAdapter;
import com.belrozo.videobox.confapp.meeting.reaction.ZmFullEmojiSheet;
import com.belrozo.videobox.conference.dispatch.AudioHelper;
import com.belrozo.videobox.conference.ui.dialog.NewGRMoveConfirmDialog;

import java.util.ArrayList;
import java.util.List;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.androidlib.widget.ContextMenuItem;
import us.zoom.androidlib.widget.pinnedsectionrecyclerview.BaseRecyclerViewAdapter;
import us.zoom.videomeetings.R;

/**
 * The more-actions menu of the meeting screen, opened from the toolbar's More button: the recording
 * row while a recording runs (pause/resume, stop), else Record; Share; Reactions; for a panelist or
 * host of a webinar with a green room, the move into the backstage or back to the main stage (asked
 * first: NewGRMoveConfirmDialog). A choice closes the sheet and goes on to its own screen part.
 */
public class MoreActionBottomSheet extends ZmConfBottomSheet {

    public static final String TAG = "MoreActionBottomSheet";

    /**
     * Private ids that the click handler matches on; they only need to differ from each other and
     * from ACTION_RECORDING.
     */
    private static final int ACTION_SHARE = 1;
    private static final int ACTION_REACTIONS = 2;
    private static final int ACTION_RECORD = 3;
    private static final int ACTION_GR = 4;
    /** The adapter shows this action as the recording row. */
    private static final int ACTION_RECORDING = 36;

    public static void show(@Nullable FragmentManager fragmentManager) {
        if (shouldShow(fragmentManager, TAG, null)) {
            new MoreActionBottomSheet().showNow(fragmentManager, TAG);
        }
    }

    /** True if the sheet was open and is now closed. */
    public static boolean dismiss(@Nullable FragmentManager fragmentManager) {
        return dismiss(fragmentManager, TAG);
    }

    @Override
    protected View onGetContentView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container) {
        RecyclerView list = new RecyclerView(inflater.getContext());
        list.setId(R.id.moreActionList);
        list.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
        final ZmBaseActionSheetAdapter<ContextMenuItem> adapter = new ZmBaseActionSheetAdapter<>(getActivity());
        List<ContextMenuItem> items = new ArrayList<>();
        // A missing RecordMgr counts as not recording, so the plain Record row is shown.
        RecordMgr recordMgr = ConfInstMgr.getInstance().getDefaultConfInst().getRecordMgr();
        if (recordMgr != null && recordMgr.isRecordingInProgress()) {
            items.add(new ContextMenuItem(ACTION_RECORDING, null));
        } else {
            items.add(new ContextMenuItem(ACTION_RECORD, getString(R.string.zm_btn_record)));
        }
        items.add(new ContextMenuItem(ACTION_SHARE, getString(R.string.zm_btn_share)));
        items.add(new ContextMenuItem(ACTION_REACTIONS, getString(R.string.zm_btn_reactions)));
        CmmUser me = ConfInstMgr.getMyself();
        // The green-room row needs the feature to be on and a known, non-view-only self, so a null
        // self hides it. Its label follows isInGR; for example, in the backstage it offers the
        // main stage.
        if (GRMgr.getInstance().isGREnable() && me != null && !me.isViewOnlyUser()) {
            items.add(new ContextMenuItem(ACTION_GR, getString(GRMgr.getInstance().isInGR()
                    ? R.string.zm_gr_menu_enter_mainstage_267913 : R.string.zm_gr_menu_enter_backstage_267913)));
        }
        adapter.setData(items);
        adapter.setOnRecyclerViewListener(new BaseRecyclerViewAdapter.OnRecyclerViewListener() {
            @Override
            public void onItemClick(View view, int position) {
                ContextMenuItem item = adapter.getItem(position);
                // A null item is ignored, so the tap does nothing.
                if (item != null) {
                    onAction(item.getAction());
                }
            }

            @Override
            public boolean onItemLongClick(View view, int position) {
                // Returning false leaves long presses unhandled.
                return false;
            }
        });
        list.setAdapter(adapter);
        return list;
    }

    private void onAction(int action) {
        // The activity is taken before dismiss so that the follow-up still has it once the sheet
        // starts closing.
        FragmentActivity activity = getActivity();
        dismiss();
        // If the host is not a ZMActivity, the sheet closes and nothing else happens.
        if (!(activity instanceof ZMActivity)) {
            return;
        }
        if (action == ACTION_SHARE) {
            ShareUIHelper.showShareOptions((ZMActivity) activity);
        } else if (action == ACTION_REACTIONS) {
            ZmFullEmojiSheet.show(activity.getSupportFragmentManager());
        } else if (action == ACTION_RECORD) {
            AudioHelper.startCloudRecording();
        } else if (action == ACTION_GR) {
            // The move is not made here; the confirm dialog asks first.
            NewGRMoveConfirmDialog.show(activity.getSupportFragmentManager());
        }
    }
}
