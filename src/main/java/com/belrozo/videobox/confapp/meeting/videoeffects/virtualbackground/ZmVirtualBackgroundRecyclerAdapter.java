/*
 * Adapter for the background grid. It keeps no list of its own: count and bind read
 * ZmVirtualBackgroundMgr each time, so refreshItems after a manager change shows the new list.
 * Each bind reattaches click and delete handlers that report the bound item to one
 * OnItemClickListener. The ViewHolder draws buttons and images differently and shows the delete
 * mark where the manager allows removal.
 */
package com.belrozo.videobox.confapp.meeting.videoeffects.virtualbackground;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.List;

import us.zoom.videomeetings.R;

/**
 * The background grid. Reads the items from ZmVirtualBackgroundMgr on every count and bind: the
 * built-in buttons show their picture and name, images their thumbnail; the delete mark shows on
 * the items the manager lets the user remove.
 */
public class ZmVirtualBackgroundRecyclerAdapter extends RecyclerView.Adapter<ZmVirtualBackgroundRecyclerAdapter.ViewHolder> {

    /**
     * Read at click time, so a listener set after binding still receives clicks.
     */
    @Nullable
    private OnItemClickListener mListener;

    public void setOnItemClickListener(@Nullable OnItemClickListener listener) {
        mListener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.zm_view_video_effect_item, parent, false));
    }

    @Override
    public int getItemCount() {
        // The count is read from the manager on every call, not cached.
        return ZmVirtualBackgroundMgr.getInstance().getItemData().size();
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        List<ConfVideoBackgroundItem> data = ZmVirtualBackgroundMgr.getInstance().getItemData();
        // Skips positions the manager's list no longer has, for when the list shrank since the
        // count.
        if (position >= data.size()) {
            return;
        }
        ConfVideoBackgroundItem item = data.get(position);
        holder.bind(item);
        // Handlers are replaced on every bind, so a recycled holder reports the item it now shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onItemClick(item);
                }
            }
        });
        // The delete handler is set even when the mark is hidden; a hidden view receives no
        // clicks.
        holder.mBtnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onItemRemove(item);
                }
            }
        });
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        @NonNull
        final ImageView mImage;
        @NonNull
        final TextView mTxtName;
        @NonNull
        final ImageView mBtnDelete;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            mImage = itemView.findViewById(R.id.image);
            mTxtName = itemView.findViewById(R.id.name);
            mBtnDelete = itemView.findViewById(R.id.btnDelete);
        }

        void bind(@NonNull ConfVideoBackgroundItem item) {
            Context context = itemView.getContext();
            // None, Add and Blur count as built-in buttons; all other items are background images.
            boolean button = item.isNoneBtn() || item.isAddBtn() || item.isBlurBtn();
            // Only buttons show their name, though the text is set either way.
            mTxtName.setVisibility(button ? View.VISIBLE : View.GONE);
            mTxtName.setText(item.getName());
            if (button) {
                // Buttons load their drawable resource, and images load their thumbnail file.
                Glide.with(context).load(item.getDrawableRes()).into(mImage);
            } else {
                Glide.with(context).load(item.getThumbPath()).into(mImage);
            }
            mBtnDelete.setVisibility(ZmVirtualBackgroundMgr.getInstance().canRemoveItem(item) ? View.VISIBLE : View.GONE);
            // The name is used as the spoken description for images too, even though it is not
            // shown on them.
            mImage.setContentDescription(item.getName());
            // The item's selection drives the cell's selected state, which its layout can use for
            // drawing.
            itemView.setSelected(item.isSelected());
        }
    }

    interface OnItemClickListener {
        void onItemClick(@NonNull ConfVideoBackgroundItem item);

        void onItemRemove(@NonNull ConfVideoBackgroundItem item);
    }
}
