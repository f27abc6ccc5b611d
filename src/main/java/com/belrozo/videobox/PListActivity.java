/*
 * Shows the participants as a plain list of screen names built in code, with a parallel list of
 * node ids so that a tapped row maps back to a participant. onCreate registers with the UI session
 * manager and subscribes a weakly held handler to user events and status changes. Each such event
 * rebuilds the rows through refreshRows, which also sets the Claim Host button's visibility. A
 * host who taps anyone but themselves gets the host action sheet for that node id. The move-all
 * button is decided once, when the screen is created.
 */
package com.belrozo.videobox;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.conf.confinst.ConfInstMgr;
import com.belrozo.videobox.confapp.CmmUser;
import com.belrozo.videobox.confapp.CmmUserList;
import com.belrozo.videobox.confapp.gr.GRMgr;
import com.belrozo.videobox.conference.dispatch.AudioHelper;
import com.belrozo.videobox.conference.ui.bottomsheet.HostActionBottomSheet;
import com.belrozo.videobox.conference.ui.dialog.ClaimHostKeyDialog;
import com.belrozo.videobox.conference.ui.dialog.MoveAllToGrDialog;
import com.belrozo.videobox.conference.context.UISessionManager;
import com.belrozo.videobox.conference.context.ZmContextGroupSessionType;
import com.belrozo.videobox.conference.context.ZmUISessionType;
import com.belrozo.videobox.conference.context.uicmd.UICmdWrapper;
import com.belrozo.videobox.conference.dispatch.ConfUICommandHelper;
import com.belrozo.videobox.conference.model.listener.WeakTargetUICommandHandler;
import com.belrozo.videobox.conference.model.message.ZmConfUICmdType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.androidlib.app.ZMMeetingActivity;
import us.zoom.videomeetings.R;

/**
 * The meeting's participant list, opened over the meeting screen (which hears of its closing
 * through the request code). The promote/panelist dialogs of the meeting are shown over it; the
 * host's tap on another participant opens the actions on them. The host of a webinar with a green
 * room moves all panelists at once from here: into the backstage from the webinar, back out of it
 * from the backstage (asked first: MoveAllToGrDialog). A participant who is not host may claim
 * the host role with the host key (ClaimHostKeyDialog).
 */
public class PListActivity extends ZMMeetingActivity {
    /**
     * Holds the screen names. Its positions line up with rowNodeIds because refreshRows fills both
     * in the same pass and skips null users in both.
     */
    private ArrayAdapter<String> adapter;
    /** The node id of the participant each row shows, by row. */
    private final List<Long> rowNodeIds = new ArrayList<>();
    /** Claim Host, shown while I am not host. */
    private Button claimHost;

    /**
     * The request code is passed through unchanged, and the caller gets its result callback when
     * this list closes.
     */
    public static void show(@NonNull ZMActivity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, PListActivity.class), requestCode);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered as a normal-conference activity. onDestroy unregisters it, so the two calls
        // must stay paired.
        UISessionManager.getInstance().onActivityCreate(this, ZmContextGroupSessionType.CONF_NORMAL);
        ListView list = new ListView(this);
        list.setId(android.R.id.list);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        list.setAdapter(adapter);
        // The handler holds the activity weakly, so a user event that arrives after destruction
        // refreshes nothing. Only the two command types in the set reach it.
        ConfUICommandHelper.addUICommandsToActivity(this, ZmUISessionType.Dialog, new UserEventHandler(this),
                new HashSet<>(Arrays.asList(ZmConfUICmdType.USER_EVENTS, ZmConfUICmdType.USER_STATUS_CHANGED)));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onParticipantClick(position);
            }
        });
        LinearLayout content = new LinearLayout(this);
        content.setOrientation(LinearLayout.VERTICAL);
        CmmUser myself = ConfInstMgr.getMyself();
        if (GRMgr.getInstance().isGREnable() && myself != null && myself.isHost()) {
            Button moveAll = new Button(this);
            moveAll.setId(R.id.btnMoveAllToGr);
            moveAll.setText(R.string.zm_gr_plist_button_move_all_267913);
            moveAll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MoveAllToGrDialog.show(PListActivity.this, !GRMgr.getInstance().isInGR());
                }
            });
            content.addView(moveAll);
        }
        claimHost = new Button(this);
        claimHost.setId(R.id.btnClaimHost);
        claimHost.setText(R.string.zm_btn_claim_host);
        claimHost.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClaimHostKeyDialog.showClaimDialog(getSupportFragmentManager(), AudioHelper.getHostName(),
                        ClaimHostKeyDialog.class.getName());
            }
        });
        content.addView(claimHost);
        // Must run after claimHost is created, because refreshRows sets that button's visibility.
        refreshRows();
        content.addView(list);
        setContentView(content);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        UISessionManager.getInstance().onActivityDestroy(this);
    }

    /** The host gets the actions on another participant: the one the row shows. */
    private void onParticipantClick(int position) {
        CmmUser myself = ConfInstMgr.getMyself();
        // The position comes from the same rows the adapter shows, so it indexes rowNodeIds
        // directly. For example, the third row reads rowNodeIds.get(2).
        long nodeId = rowNodeIds.get(position);
        // Taps by a non-host, taps on my own row, and taps made before my own user is known do
        // nothing.
        if (myself != null && myself.isHost() && nodeId != myself.getNodeId()) {
            HostActionBottomSheet.show(getSupportFragmentManager(), nodeId);
        }
    }

    /**
     * One row per participant, in the meeting's order: the screen name, and the node id it stands for;
     * Claim Host follows my role.
     */
    private void refreshRows() {
        CmmUser myself = ConfInstMgr.getMyself();
        claimHost.setVisibility(myself != null && !myself.isHost() ? View.VISIBLE : View.GONE);
        List<String> names = new ArrayList<>();
        // Cleared before refilling, so ids left from the previous build cannot shift the
        // row-to-participant mapping.
        rowNodeIds.clear();
        CmmUserList userList = ConfInstMgr.getUserList();
        // A null user list yields no rows. The null test sits in the loop condition, so it is
        // checked on every pass.
        for (int i = 0; userList != null && i < userList.getUserCount(); i++) {
            CmmUser user = userList.getUserAt(i);
            // Null entries are skipped in both lists together. With four users and index 1 null,
            // the list shows three names and rowNodeIds holds their three ids in the same order.
            if (user != null) {
                names.add(user.getScreenName());
                rowNodeIds.add(user.getNodeId());
            }
        }
        // Clearing and then adding replaces every row, so a participant who left disappears from
        // the list.
        adapter.clear();
        adapter.addAll(names);
    }

    /** Someone joined, left or changed (a new name, ...): the rows are built again. */
    private static class UserEventHandler extends WeakTargetUICommandHandler<PListActivity> {
        UserEventHandler(@NonNull PListActivity target) {
            super(target);
        }

        @Override
        public boolean onUserEvents(int confInstType, boolean isHistoric, int eventType, @NonNull List<UICmdWrapper> events) {
            return refresh();
        }

        @Override
        public boolean onUserStatusChanged(int confInstType, int status, long userId, int data) {
            return refresh();
        }

        private boolean refresh() {
            // A reference that is missing or already cleared leaves no target, and nothing is
            // refreshed.
            PListActivity target = mRef == null ? null : mRef.get();
            if (target != null) {
                target.refreshRows();
            }
            // Reports false for both events, whether or not a refresh happened.
            return false;
        }
    }
}
