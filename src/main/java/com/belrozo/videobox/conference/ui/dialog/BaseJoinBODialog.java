/*
 * Lists the meeting's breakout rooms, lets the user pick one, and either joins it directly or
 * sends a join request. refreshBORoomView rebuilds the rows from BOUtil and restores the selection
 * by room BID, onItemClick changes the selection, and onClickJoinBO acts on it. The selected BID
 * is saved across recreation and read back before the first refresh; the join button follows
 * whether a room object is selected, and the dialog dismisses itself when there are no rooms.
 */
package com.belrozo.videobox.conference.ui.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belrozo.videobox.confapp.bo.BOObject;
import com.belrozo.videobox.confapp.bo.BORoomItem;
import com.belrozo.videobox.confapp.bo.BORoomListAdapter;
import com.belrozo.videobox.confapp.bo.BOUtil;
import com.belrozo.videobox.conference.dispatch.AudioHelper;

import java.util.ArrayList;
import java.util.List;

import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.androidlib.utils.AccessibilityUtil;
import us.zoom.androidlib.utils.StringUtils;
import us.zoom.videomeetings.R;

public abstract class BaseJoinBODialog extends ZMDialogFragment implements View.OnClickListener,
        BORoomListAdapter.OnItemClickListener {
    private Button mBtnBack;
    private Button mBtnJoinBO;
    private RecyclerView mRecyclerView;

    @Nullable
    private BORoomListAdapter mRoomListAdapter;

    //BO info
    @Nullable
    private List<BORoomItem> mBOObjectList;
    /**
     * Selected room and its BID; only the BID is kept across recreation, and the object is found
     * again by refreshBORoomView.
     */
    @Nullable
    private BOObject mSelectBOObject;
    @Nullable
    private String mSelectBOObjectBID;

    /**
     * When already in a breakout meeting, the room whose BID matches the user's own is left out;
     * every other room can be listed.
     */
    private boolean canAddBOObject(@NonNull BOObject boObj) {
        if (BOUtil.isInBOMeeting()) {
            BOObject myBOMeetObj = BOUtil.getMyBOMeeting(3);
            if (myBOMeetObj != null && !StringUtils.isEmptyOrNull(myBOMeetObj.getBID())
                    && myBOMeetObj.getBID().equals(boObj.getBID())) {
                return false;
            }
        }
        return true;
    }

    /**
     * Acts only with a selection. If a direct join is allowed, joinBO gets 1 when already in a
     * breakout meeting and 0 otherwise; if not, a join request is sent. The dialog closes only
     * when the call returns true, so a failure leaves it open.
     */
    private void onClickJoinBO() {
        if (mSelectBOObject != null) {
            if (AudioHelper.canJoinBODirectly()) {
                boolean bJoined = false;
                if (BOUtil.isInBOMeeting()) {
                    bJoined = BOUtil.joinBO(mSelectBOObject.getBID(), 1);
                } else {
                    bJoined = BOUtil.joinBO(mSelectBOObject.getBID(), 0);
                }
                if (bJoined) {
                    dismiss();
                }
            } else {
                if (BOUtil.sendWantJoinThisBORequest(mSelectBOObject.getBID())) {
                    dismiss();
                }
            }
        }
    }

    /**
     * True when the breakout control status is anything other than 2 or room selection is not
     * allowed.
     */
    protected boolean needDismiss() {
        if (BOUtil.getBOControlStatus() != 2) {
            return true;
        }
        if (!BOUtil.isCanSelectBO()) {
            return true;
        }
        return false;
    }

    @Override
    public void onClick(@NonNull View v) {
        int id = v.getId();
        if (id == R.id.btnBack) {
            dismiss();
        } else if (id == R.id.btnJoinBO) {
            onClickJoinBO();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, R.style.ZMDialog_NoTitle);
    }

    /**
     * With setCancelable(false), back presses and outside taps don't close the dialog, leaving the
     * Back button to do it.
     */
    @Override
    public  View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                                        @Nullable Bundle savedInstanceState) {
        setCancelable(false);
        View view = inflater.inflate(R.layout.zm_join_bo, null);
        mBtnBack = view.findViewById(R.id.btnBack);
        mBtnJoinBO = view.findViewById(R.id.btnJoinBO);
        mRecyclerView = view.findViewById(R.id.zmJoinBOlist);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getContext());
        mRecyclerView.setLayoutManager(layoutManager);
        boolean isA11yOn = AccessibilityUtil.isSpokenFeedbackEnabled(getContext());
        mRoomListAdapter = new BORoomListAdapter(isA11yOn);
        if (isA11yOn) {
            mRecyclerView.setItemAnimator(null);
            mRoomListAdapter.setHasStableIds(true);
        }
        mRecyclerView.setAdapter(mRoomListAdapter);
        mRoomListAdapter.setmOnItemClickListener(this);
        mBtnBack.setOnClickListener(this);
        mBtnJoinBO.setOnClickListener(this);

        // The saved BID must be in place before refreshBORoomView, which reselects the matching
        // room and also needs the join button assigned above.
        if (savedInstanceState != null) {
            mSelectBOObjectBID = savedInstanceState.getString("mSelectBOObjectBID");
        }

        refreshBORoomView();
        return  view;
    }

    /**
     * Marks only the row at position as selected and records its room and BID, then gives the list
     * back to the adapter. A position past the end clears every row's flag but keeps the previous
     * room; the button is only enabled here, never disabled.
     */
    @Override
    public void onItemClick(View view,int position) {
        if (mBOObjectList == null || mBOObjectList.size() == 0) {
            return;
        }
        for (int i = 0; i< mBOObjectList.size(); i++) {
            if(i!=position) {
                BORoomItem tempRoomItem = mBOObjectList.get(i);
                tempRoomItem.setSelect(false);

            } else {
                BORoomItem tempRoomItem = mBOObjectList.get(i);
                tempRoomItem.setSelect(true);
                mSelectBOObject = tempRoomItem.getBoObject();
                if(mSelectBOObject != null)
                    mSelectBOObjectBID = mSelectBOObject.getBID();
            }
        }
        if (mRoomListAdapter != null)
            mRoomListAdapter.setBOObjectList(mBOObjectList);
        if (mSelectBOObject != null) {
            if (!mBtnJoinBO.isEnabled()) {
                mBtnJoinBO.setEnabled(true);
            }
        }
        // The announcement is the room's meeting name followed by the selected text, or the
        // selected text alone when no room is held.
        if (view != null && AccessibilityUtil.isSpokenFeedbackEnabled(getContext())) {
            String selStr = getString(R.string.zm_accessibility_icon_item_selected_19247);
            if (mSelectBOObject != null)
                selStr =  StringUtils.safeString(mSelectBOObject.getMeetingName()) + " " + getString(R.string.zm_accessibility_icon_item_selected_19247);
            AccessibilityUtil.announceForAccessibility(view, selStr);
        }

    }

    /**
     * Read back in onCreateView under the same key.
     */
    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("mSelectBOObjectBID",mSelectBOObjectBID);
    }

    /**
     * Rebuilds the rows from BOUtil, skipping null rooms and those canAddBOObject rejects, and
     * dismisses when the count is zero or less. A room matching the saved BID is selected; the
     * room from getMyBOMeeting(1) is selected when no BID is saved and otherwise kept as a
     * fallback.
     */
    protected void refreshBORoomView() {
        if (mBOObjectList == null) {
            mBOObjectList = new ArrayList<>();
        }
        mBOObjectList.clear();
        int nRoomCount = BOUtil.getBOObjectCount();
        boolean needSelect = !StringUtils.isEmptyOrNull(mSelectBOObjectBID);
        BOObject myBOobj = null;
        BOObject localSelectBO = null;
        if (nRoomCount > 0) {
            myBOobj = BOUtil.getMyBOMeeting(1);
            for (int index=0; index<nRoomCount; index++) {
                BOObject boObject = BOUtil.getBOObjectByIndex(index);
                if (boObject != null) {
                    if (canAddBOObject(boObject)) {
                        BORoomItem tempRoomItem = new BORoomItem();
                        tempRoomItem.setBoObject(boObject);
                        tempRoomItem.setSelect(false);
                        if (needSelect) {
                            if (mSelectBOObjectBID.equals(boObject.getBID())) {
                                mSelectBOObject = boObject;
                                tempRoomItem.setSelect(true);
                                needSelect = false;
                            }
                        }
                        if (myBOobj != null) {
                            if (myBOobj.getBID().equals(boObject.getBID())) {
                                if (StringUtils.isEmptyOrNull(mSelectBOObjectBID)) {
                                    mSelectBOObject = boObject;
                                    tempRoomItem.setSelect(true);
                                } else {
                                    localSelectBO = boObject;
                                }
                            }
                        }
                        mBOObjectList.add(tempRoomItem);
                    }
                }
            }
            // When the saved BID matched no listed room, the selection moves to the fallback or is
            // cleared: saved BID x gone and own room y listed makes y the selection and enables
            // the button.
            if (needSelect) {
                if (localSelectBO != null) {
                    mSelectBOObject = localSelectBO;
                    mSelectBOObjectBID = localSelectBO.getBID();
                } else {
                    mSelectBOObject = null;
                    mSelectBOObjectBID = null;
                }
            }
            if (mRoomListAdapter != null)
                mRoomListAdapter.setBOObjectList(mBOObjectList);
            if (mSelectBOObject == null) {
                mBtnJoinBO.setEnabled(false);
            } else {
                mBtnJoinBO.setEnabled(true);
            }
        } else {
            dismiss();
        }
    }
}
