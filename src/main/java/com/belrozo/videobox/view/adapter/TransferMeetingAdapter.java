/*
 * Copies the meeting entries out of an arrTransferMeeting message into its own list and binds each
 * entry to an inflated row with the topic, the meeting number and a switch button. A tap on the
 * button hands the meeting number to the listener as a decimal string, with an empty string as the
 * password.
 */
package com.belrozo.videobox.view.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.belrozo.videobox.ptapp.MeetingInfoProtos;

import java.util.ArrayList;
import java.util.List;

import us.zoom.videomeetings.R;

/**
 * Meetings running on the user's other devices that can be moved to this one: each row shows the
 * topic and number and a switch button.
 */
public class TransferMeetingAdapter extends RecyclerView.Adapter<TransferMeetingAdapter.ViewHolder> {

    public interface TransferMeetingActionListener {
        void onSwitchMeeting(@NonNull String meetingNo, @NonNull String meetingPwd);
    }

    private final boolean accessibilityEnabled;
    @NonNull
    private final TransferMeetingActionListener listener;
    @NonNull
    private final List<MeetingInfoProtos.TransferMeetingInfo> meetings = new ArrayList<>();

    public TransferMeetingAdapter(boolean accessibilityEnabled, @NonNull TransferMeetingActionListener listener) {
        this.accessibilityEnabled = accessibilityEnabled;
        this.listener = listener;
    }

    /**
     * A null list empties the rows.
     */
    public void setTransferMeeting(@Nullable MeetingInfoProtos.arrTransferMeeting transferMeeting) {
        // The old rows are dropped before copying, so each call replaces the list rather than
        // adding to it.
        meetings.clear();
        if (transferMeeting != null) {
            meetings.addAll(transferMeeting.getTransferMeetingInfoList());
        }
        notifyDataSetChanged();
    }

    @Override
    public long getItemId(int position) {
        // The meeting number doubles as the row id, so two entries with the same number share one
        // id.
        return meetings.get(position).getMeetingNumber();
    }

    @Override
    public int getItemCount() {
        return meetings.size();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.zm_transfer_meeting_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final MeetingInfoProtos.TransferMeetingInfo info = meetings.get(position);
        holder.topic.setText(info.getTopic());
        holder.number.setText(String.valueOf(info.getMeetingNumber()));
        if (accessibilityEnabled) {
            // The spoken label is the button's current text, a space and the topic: button text
            // Switch and topic Standup give "Switch Standup".
            holder.switchButton.setContentDescription(holder.switchButton.getText() + " " + info.getTopic());
        }
        holder.switchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the info captured at bind time, so the tap acts on the meeting this row was
                // last bound to.
                listener.onSwitchMeeting(String.valueOf(info.getMeetingNumber()), "");
            }
        });
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView topic;
        final TextView number;
        final TextView switchButton;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            // Views are looked up once per holder and reused on every bind.
            topic = itemView.findViewById(R.id.txtTopic);
            number = itemView.findViewById(R.id.txtMeetingNumber);
            switchButton = itemView.findViewById(R.id.btnSwitch);
        }
    }
}
