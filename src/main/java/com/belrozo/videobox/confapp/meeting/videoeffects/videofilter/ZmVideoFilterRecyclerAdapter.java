/*
 * Binds the filter manager's live list into grid cells, one cell per entry, and forwards cell taps
 * and delete taps to a listener supplied by the fragment. It keeps no copy of the data: the count
 * and the items are read from the manager on each call, so the owner must refresh the adapter
 * after the list changes. Each cell shows a drawable or a thumbnail, a name only for the "none"
 * item, a progress bar while the item's data is downloading, and the selection state. After a tap,
 * the item's name may be announced for accessibility.
 */
package com.belrozo.videobox.confapp.meeting.videoeffects.videofilter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.belrozo.videobox.confapp.meeting.videoeffects.ConfFaceMakeupItem;
import com.belrozo.videobox.confapp.meeting.videoeffects.FaceMakeupDataMgr;

import java.util.List;

import us.zoom.androidlib.utils.AccessibilityUtil;
import us.zoom.videomeetings.R;

public class ZmVideoFilterRecyclerAdapter extends RecyclerView.Adapter<ZmVideoFilterRecyclerAdapter.ViewHolder> {

    @Nullable
    private OnItemClickListener mListener;

    /**
     * Announces only when accessibility is enabled, and formats the item's name into a string
     * resource.
     */
    private void announceOnClickOption(@NonNull View view, @NonNull String accName) {
        Context context = view.getContext();
        if (context == null) {
            return;
        }
        if (AccessibilityUtil.isAccessibilityEnabled(context)) {
            AccessibilityUtil.announceForAccessibility(
                    view,
                    context.getString(R.string.zm_accessibility_region_country_code_selected_46328, accName)
            );
        }
    }

    @NonNull
    @Override
    public ZmVideoFilterRecyclerAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View root = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.zm_view_video_effect_item, parent, false);
        return new ViewHolder(root);
    }

    @Override
    public int getItemCount() {
        // The count comes straight from the manager. The list can change between this call and
        // binding, which is why onBindViewHolder checks the position.
        return ZmVideoFilterMgr.getInstance().getItemData().size();
    }

    public void setOnItemClickListener(@Nullable OnItemClickListener listener) {
        mListener = listener;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        @Nullable
        ImageView mImage;

        @Nullable
        TextView mTxtName;

        @Nullable
        ImageView mBtnDelete;

        @Nullable
        ProgressBar mProgressBar;

        /**
         * A view missing from the layout leaves its field null, and bind then does nothing for
         * this holder.
         */
        public ViewHolder(@NonNull View theView) {
            super(theView);
            mImage = theView.findViewById(R.id.image);
            mTxtName = theView.findViewById(R.id.name);
            mBtnDelete = theView.findViewById(R.id.btnDelete);
            mProgressBar = theView.findViewById(R.id.progressBar);
        }

        /**
         * Holders are recycled between items, so each bind resets every view's visibility, alpha
         * and selection.
         */
        public void bind(@NonNull ConfFaceMakeupItem item) {
            if (mTxtName == null || mImage == null || mBtnDelete == null || mProgressBar == null) {
                return;
            }

            Context context = mImage.getContext();
            if (context == null) {
                return;
            }

            mBtnDelete.setVisibility(ZmVideoFilterMgr.getInstance().canRemoveItem() ? View.VISIBLE : View.GONE);

            if (item.isNoneBtn()) {
                mTxtName.setVisibility(View.VISIBLE);
                mTxtName.setText(R.string.zm_lbl_virtual_background_none_item_262452);
            } else {
                mTxtName.setVisibility(View.GONE);
            }

            // The "none" and add items load a drawable resource, while real filters load the
            // item's thumbnail.
            if (item.isAddBtn() || item.isNoneBtn()) {
                Glide.with(context).load(item.getDrawableRes()).into(mImage);
            } else {
                Glide.with(context).load(item.getThumbnail()).into(mImage);
            }

            // A downloading item shows the progress bar over a half-transparent image. After the
            // download ends, the next refresh restores full opacity.
            if (FaceMakeupDataMgr.getInstance().isDownloadingData(item.getType(), item.getIndex())) {
                mProgressBar.setVisibility(View.VISIBLE);
                mImage.setAlpha(0.5f);
            } else {
                mProgressBar.setVisibility(View.GONE);
                mImage.setAlpha(1.0f);
            }
            mImage.setSelected(item.isSelected());

            itemView.setSelected(item.isSelected());
            // The name is stored on the item as its accessibility name, which is read back when a
            // tap is announced.
            String accName = item.getName();
            item.setAccName(accName);
            mImage.setContentDescription(accName);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull ZmVideoFilterRecyclerAdapter.ViewHolder holder, int position) {
        List<ConfFaceMakeupItem> data = ZmVideoFilterMgr.getInstance().getItemData();
        // Skips binding when the position is past the current list size.
        if (position >= data.size()) {
            return;
        }

        ConfFaceMakeupItem item = data.get(position);
        if (item == null) {
            return;
        }

        holder.bind(item);

        // The listener is set on every bind and captures this item, so a recycled holder reports
        // the item it currently shows. The announcement happens only when a listener is set, after
        // the listener has run.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mListener != null) {
                    mListener.onItemClick(item);
                    announceOnClickOption(holder.itemView, item.getAccName());
                }
            }
        });
        if (holder.mBtnDelete != null) {
            holder.mBtnDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mListener != null) {
                        mListener.onItemRemove();
                    }
                }
            });
        }
    }

    /**
     * Implemented by the fragment. onItemRemove carries no item, so the receiver decides what to
     * remove.
     */
    interface OnItemClickListener {
        void onItemClick(@NonNull ConfFaceMakeupItem item);

        void onItemRemove();
    }
}
