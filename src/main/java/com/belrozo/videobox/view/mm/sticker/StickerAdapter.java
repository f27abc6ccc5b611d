/*
 * Shows a list of StickerItem as fixed-size image cells in a RecyclerView and passes each cell's
 * taps, long presses and touches to one optional listener. submitList replaces the whole list,
 * while notifyStickerChanged updates one sticker in place or puts it first when it is new. Stable
 * ids come from the hash of the sticker id, so RecyclerView keeps a cell's identity across those
 * updates. The cell handlers read the listener field when an event fires, not when the cell is
 * bound, so the listener can be swapped at any time.
 */
package com.belrozo.videobox.view.mm.sticker;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import us.zoom.androidlib.utils.ClickUtil;
import us.zoom.videomeetings.R;

/** The sticker cells: the picture of each sticker; each cell's tag is its StickerItem. */
public class StickerAdapter extends RecyclerView.Adapter<StickerAdapter.StickerHolder> {

    /** Taps, long presses and touches on a cell. */
    public interface StickerItemListener {
        void onStickerPressed(View view);

        void onStickerTouch(View view, MotionEvent event);

        void onStickerItemClick(View view);
    }

    static class StickerHolder extends RecyclerView.ViewHolder {
        StickerHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    @NonNull
    private final Context context;
    private final List<StickerItem> items = new ArrayList<>();
    @Nullable
    private StickerItemListener listener;

    public StickerAdapter(@NonNull Context context) {
        this.context = context;
        // A cell's id is its sticker id's hash, so a cell can be found by sticker.
        setHasStableIds(true);
    }

    public void setOnStickerListener(@Nullable StickerItemListener listener) {
        this.listener = listener;
    }

    /**
     * The stickers are copied into the adapter's own list, so later changes to the caller's list
     * are not seen until the next submitList; notifyDataSetChanged then redraws every cell.
     */
    public void submitList(@NonNull List<StickerItem> stickers) {
        items.clear();
        items.addAll(stickers);
        notifyDataSetChanged();
    }

    /**
     * The sticker stickerId changed (its picture arrived, at filePath when given): its cell is
     * redrawn, or added first.
     */
    public void notifyStickerChanged(@NonNull String stickerId, @Nullable String filePath) {
        // A linear scan by id: if the id occurs twice, only the first match is updated.
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getStickerId().equals(stickerId)) {
                // A null path keeps the old item and its picture, and the cell is only redrawn.
                if (filePath != null) {
                    items.set(i, new StickerItem(stickerId, filePath));
                }
                notifyItemChanged(i);
                return;
            }
        }
        // An unknown id goes to the front even when filePath is null; such an item binds as a
        // blank cell until a path arrives.
        items.add(0, new StickerItem(stickerId, filePath));
        notifyItemInserted(0);
    }

    @Override
    public long getItemId(int position) {
        // Equal sticker ids give equal item ids, so an item replaced in notifyStickerChanged keeps
        // the same cell.
        return items.get(position).getStickerId().hashCode();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @NonNull
    @Override
    public StickerHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ImageView cell = new ImageView(context);
        // 56 dp in pixels for the screen's density, for example 112 px at density 2.0, used for
        // both the width and the height.
        int size = ClickUtil.dip2px(context, 56);
        cell.setLayoutParams(new RecyclerView.LayoutParams(size, size));
        cell.setScaleType(ImageView.ScaleType.FIT_CENTER);
        cell.setBackgroundResource(R.drawable.zm_mm_private_sticker_bg);
        return new StickerHolder(cell);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onBindViewHolder(@NonNull StickerHolder holder, int position) {
        StickerItem item = items.get(position);
        ImageView cell = (ImageView) holder.itemView;
        cell.setTag(item);
        cell.setContentDescription(item.getStickerId());
        // The file is decoded on every bind; a null path, or a file BitmapFactory cannot decode
        // (decodeFile then returns null), leaves the cell blank.
        cell.setImageBitmap(item.getFilePath() == null ? null : BitmapFactory.decodeFile(item.getFilePath()));
        cell.setOnClickListener(v -> {
            // The listener is looked up when the click happens, so one set after binding still
            // receives it.
            if (listener != null) {
                listener.onStickerItemClick(v);
            }
        });
        cell.setOnLongClickListener(v -> {
            if (listener != null) {
                listener.onStickerPressed(v);
            }
            // Returning true consumes the long press, so no click is reported after it.
            return true;
        });
        cell.setOnTouchListener((v, event) -> {
            if (listener != null) {
                listener.onStickerTouch(v, event);
            }
            // Returning false leaves the touch to the view as well, so click and long-click
            // detection keep working alongside onStickerTouch.
            return false;
        });
    }
}
