/*
 * Keeps its own list of BORoomItem, which setBOObjectList replaces as a whole, and binds each row
 * from that list. The check mark follows each item's select flag, so to move it the caller changes
 * the flags and sets the list again. Taps go to an optional listener along with the row's current
 * position.
 */
package com.belrozo.videobox.confapp.bo;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import us.zoom.videomeetings.R;

/**
 * The rows of the breakout room picker: each room's name, with a check on the picked one. A tap
 * reports the row to the listener. With accessibility on, a row also says whether it is picked.
 */
public class BORoomListAdapter extends RecyclerView.Adapter<BORoomListAdapter.RoomViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * Fixed at construction, so a later change in accessibility does not affect rows this adapter
     * binds.
     */
    private final boolean isA11yOn;
    @NonNull
    private final List<BORoomItem> rooms = new ArrayList<>();
    @Nullable
    private OnItemClickListener mOnItemClickListener;

    public BORoomListAdapter(boolean isA11yOn) {
        this.isA11yOn = isA11yOn;
    }

    public void setmOnItemClickListener(@Nullable OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    /** Shows these rooms (a copy of the list is kept). */
    public void setBOObjectList(@Nullable List<BORoomItem> list) {
        // Clearing first means that passing null empties the picker.
        rooms.clear();
        if (list != null) {
            rooms.addAll(list);
        }
        notifyDataSetChanged();
    }

    @Override
    public long getItemId(int position) {
        BOObject room = rooms.get(position).getBoObject();
        // Rows without a room get NO_ID, and other rows get their room id's hashCode.
        return room == null ? RecyclerView.NO_ID : room.getBID().hashCode();
    }

    @Override
    public int getItemCount() {
        return rooms.size();
    }

    @NonNull
    @Override
    public RoomViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new RoomViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.zm_bo_room_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final RoomViewHolder holder, int position) {
        BORoomItem item = rooms.get(position);
        BOObject room = item.getBoObject();
        String name = room == null ? "" : room.getMeetingName();
        holder.nameView.setText(name);
        // INVISIBLE rather than GONE keeps the check's space, so names stay aligned whether a row
        // is picked or not.
        holder.checkView.setVisibility(item.isSelect() ? View.VISIBLE : View.INVISIBLE);
        if (isA11yOn) {
            holder.itemView.setContentDescription(item.isSelect()
                    ? name + " " + holder.itemView.getContext().getString(R.string.zm_accessibility_icon_item_selected_19247)
                    : name);
        }
        // A new listener is set on every bind. It reads the holder's position at click time rather
        // than the bound one, so a row that has moved reports where it is now. That position can
        // be RecyclerView.NO_POSITION while the list is being updated.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, taps do nothing.
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(v, holder.getAdapterPosition());
                }
            }
        });
    }

    static class RoomViewHolder extends RecyclerView.ViewHolder {
        @NonNull
        final TextView nameView;
        @NonNull
        final ImageView checkView;

        RoomViewHolder(@NonNull View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.txtRoomName);
            checkView = itemView.findViewById(R.id.imgSelected);
        }
    }
}
