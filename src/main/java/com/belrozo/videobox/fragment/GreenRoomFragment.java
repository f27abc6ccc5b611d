/*
 * show adds the fragment with the begin info in its arguments, and onCreateView picks the joining
 * or leaving text from that info. Between onStart and onStop the fragment listens on the
 * join-or-leave state held by CmmGREventSink. onHideJoinOrLeavingUI finishes the host activity,
 * whether it is reached through that listener or through the check made in onStart.
 */
package com.belrozo.videobox.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.belrozo.videobox.confapp.gr.CmmGREventSink;
import com.belrozo.videobox.confapp.gr.ZmJoinOrLeaveGrState;
import com.belrozo.videobox.conference.model.data.ZmBeginJoinOrLeaveInfo;

import us.zoom.videomeetings.R;

/**
 * The transition screen shown while the user moves into or out of the green room (the webinar
 * backstage). It closes its activity once the join-or-leave flow says the transition is over.
 */
public class GreenRoomFragment extends Fragment implements ZmJoinOrLeaveGrState.IJoingOrLeaveStateListener {
    private static final String TAG = "GreenRoomFragment";
    private static final String ARG_INFO = "join_or_leave_info";

    public static void show(@NonNull FragmentActivity activity, @NonNull ZmBeginJoinOrLeaveInfo info) {
        GreenRoomFragment fragment = new GreenRoomFragment();
        Bundle args = new Bundle();
        args.putParcelable(ARG_INFO, info);
        fragment.setArguments(args);
        // It is added over the activity's content view under TAG, by a commit that runs
        // asynchronously.
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, fragment, TAG)
                .commit();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.zm_green_room_transform, container, false);
        ZmBeginJoinOrLeaveInfo info = getArguments() == null ? null : getArguments().getParcelable(ARG_INFO);
        TextView text = view.findViewById(R.id.txtGreenRoomTransform);
        // Missing arguments or a missing info count as leaving; only a present info whose isJoin
        // is true picks the joining text.
        text.setText(info != null && info.isJoin() ? R.string.zm_gr_joining_backstage
                : R.string.zm_gr_leaving_backstage);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        ZmJoinOrLeaveGrState state = CmmGREventSink.getInstance().getJoinOrLeaveGrStateInfo();
        // The listener is set before needHideJoinOrLeavingUI is checked, so a transition that
        // ended while the fragment was stopped still closes the screen, and one ending later
        // arrives through the listener.
        state.setJoingOrLeaveStateListener(this);
        if (state.needHideJoinOrLeavingUI()) {
            onHideJoinOrLeavingUI();
        }
    }

    @Override
    public void onStop() {
        // The listener is cleared on stop, so a transition that ends while the fragment is stopped
        // is caught by the check in onStart instead.
        CmmGREventSink.getInstance().getJoinOrLeaveGrStateInfo().setJoingOrLeaveStateListener(null);
        super.onStop();
    }

    @Override
    public void onHideJoinOrLeavingUI() {
        FragmentActivity activity = getActivity();
        // The finishing check keeps a second end notice, from onStart and from the listener, from
        // finishing the activity twice.
        if (activity != null && !activity.isFinishing()) {
            activity.finish();
        }
    }
}
