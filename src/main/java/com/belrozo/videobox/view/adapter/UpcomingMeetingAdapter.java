/*
 * Holds a list of ScheduledMeetingItem objects and binds each one to an inflated row showing its
 * start time, formatted through DateTimeUtils with the adapter's context, its topic and its
 * meeting number. A click gives the listener only the row view; the meeting for that row rides
 * along as the view's tag.
 */
package com.belrozo.videobox.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.belrozo.videobox.view.ScheduledMeetingItem;

import java.util.ArrayList;
import java.util.List;

import us.zoom.androidlib.utils.DateTimeUtils;
import us.zoom.videomeetings.R;

/**
 * The upcoming scheduled meetings: each row shows the start time, topic and meeting number and
 * carries its item as the view's tag for the click listener.
 */
public class UpcomingMeetingAdapter extends RecyclerView.Adapter<UpcomingMeetingAdapter.ViewHolder> {

    public interface UpcomingMeetingClickListener {
        void onItemClick(@NonNull View view);
    }

    @NonNull
    private final Context context;
    @NonNull
    private final UpcomingMeetingClickListener listener;
    @NonNull
    private final List<ScheduledMeetingItem> meetingItems = new ArrayList<>();

    public UpcomingMeetingAdapter(@NonNull Context context, @NonNull UpcomingMeetingClickListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * Replaces the rows with a copy of the given list; null leaves the list empty.
     */
    public void setMeetingItems(@Nullable List<ScheduledMeetingItem> items) {
        meetingItems.clear();
        if (items != null) {
            meetingItems.addAll(items);
        }
        notifyDataSetChanged();
    }

    @NonNull
    public List<ScheduledMeetingItem> getMeetingItems() {
        // Returns the adapter's own list, not a copy, so changes made through it reach the rows
        // only after a notify call.
        return meetingItems;
    }

    @Override
    public int getItemCount() {
        return meetingItems.size();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.zm_upcoming_meeting_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        ScheduledMeetingItem item = meetingItems.get(position);
        holder.time.setText(DateTimeUtils.formatRelativeDateWithTimeFuture(context, item.getStartTime()));
        holder.topic.setText(item.getTopic());
        holder.number.setText(String.valueOf(item.getMeetingNo()));
        // The tag is set again on every bind, so a recycled row view always carries the meeting it
        // currently shows.
        holder.itemView.setTag(item);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The view passed on is the row itself, whose tag holds its ScheduledMeetingItem.
                listener.onItemClick(v);
            }
        });
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView time;
        final TextView topic;
        final TextView number;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            // Views are looked up once per holder and reused on every bind.
            time = itemView.findViewById(R.id.txtTime);
            topic = itemView.findViewById(R.id.txtTopic);
            number = itemView.findViewById(R.id.txtMeetingNumber);
        }
    }
}
