/*
 * Shows stickers in a five-column grid and turns each item's press, touch and click into a preview
 * popup or a call to the registered StickerClickListener. The StickerAdapter calls back through
 * the StickerItemListener methods, and each callback reads the item's StickerItem back from the
 * view tag. A press shows the preview through the shared StickerPressHelper. Later touches on that
 * same sticker dismiss it on release or once the finger leaves the item. insertSticker refreshes
 * one sticker in the adapter and shows the preview again if it was showing that sticker.
 */
package com.belrozo.videobox.view.mm.sticker;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import us.zoom.androidlib.utils.ClickUtil;
import us.zoom.androidlib.utils.StringUtils;
import us.zoom.androidlib.widget.GridItemDecoration;
import us.zoom.videomeetings.R;

public class PrivateStickerListView extends RecyclerView implements StickerAdapter.StickerItemListener {

    private static final String TAG = "PrivateStickerListView";

    /**
     * Read only once, in init, so changing it later does not reach the layout manager; the field
     * initializer runs before the constructor body, so init sees 5.
     */
    private int spanCount = 5;

    @Nullable
    private StickerAdapter adapter;

    @Nullable
    private StickerClickListener stickerClickListener;

    /**
     * Shared preview popup; its current sticker id decides which item's touches can dismiss it.
     */
    @Nullable
    private StickerPressHelper pressHelper;

    public PrivateStickerListView(@NonNull Context context) {
        super(context);
        init();
    }

    public PrivateStickerListView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PrivateStickerListView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Called from every constructor. It wires the adapter's item callbacks to this view before
     * setting the adapter, then lays items out in spanCount columns with transparent gaps of 25
     * horizontally and 16 vertically and none at the outer edges.
     */
    private void init() {
        pressHelper = new StickerPressHelper(getContext());
        adapter = new StickerAdapter(getContext());
        adapter.setOnStickerListener(this);
        setAdapter(adapter);
        setLayoutManager(new GridLayoutManager(getContext(), spanCount));

        GridItemDecoration.Builder builder = new GridItemDecoration.Builder(getContext())
                .setColor(R.color.zm_transparent)
                .setHorizontalSpacing(25.0f)
                .setVerticalSpacing(16.0f)
                .setIncludeEdge(false);
        addItemDecoration(builder.build());
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        // While a sticker preview is shown, touches stay with the item
        if (pressHelper != null && pressHelper.isShowing()) {
            return false;
        }
        return super.onInterceptTouchEvent(e);
    }

    /**
     * Copies the caller's list into a new one, so the adapter gets a different list object from
     * the one the caller keeps; a null list throws from addAll.
     */
    public void submitStickers(List<StickerItem> stickerItemList) {
        if (adapter != null) {
            List<StickerItem> submitList = new ArrayList<>();
            submitList.addAll(stickerItemList);
            adapter.submitList(submitList);
        }
    }

    /**
     * Only category 0 does anything. The id is parsed from the name first and looked up from it
     * when that gives null or empty; if both fail the call ends without changes.
     */
    public void insertSticker(String name, int categoryType) {
        if (categoryType == 0) {
            String newText = StickerTextUtils.parseStickerId(name);
            if (StringUtils.isEmptyOrNull(newText)) {
                newText = StickerTextUtils.lookupStickerId(name);
            }
            if (StringUtils.isEmptyOrNull(newText)) {
                return;
            }

            // A name that is not a sticker token is the sticker's file.
            selectSticker(newText, StickerTextUtils.parseStickerId(name) == null ? name : null);
            // If the preview currently shows this sticker, it is shown again anchored on the
            // item's view, found with the id's hashCode as item id; when no holder is laid out for
            // that id, the preview is left as it was.
            if (pressHelper != null && pressHelper.isShowing()
                    && StringUtils.isSameString(newText, pressHelper.getCurrentStickerId())) {
                ViewHolder viewHolder = findViewHolderForItemId(newText.hashCode());
                if (viewHolder != null) {
                    pressHelper.show(viewHolder.itemView, newText);
                }
            }
        }
    }

    private void selectSticker(@NonNull String stickerName, @Nullable String filePath) {
        if (adapter != null) {
            adapter.notifyStickerChanged(stickerName, filePath);
        }
    }

    /**
     * Ends early when there is no context, when ClickUtil.canHandleLongPress returns false or when
     * the tag is not a StickerItem; otherwise it shows the preview for that id and sets the
     * pressed background, which onStickerTouch resets.
     */
    @Override
    public void onStickerPressed(View view) {
        Context context = getContext();
        if (context == null || !ClickUtil.canHandleLongPress(context)) {
            return;
        }
        Object obj = view.getTag();
        if (!(obj instanceof StickerItem)) {
            return;
        }

        StickerItem stickerItem = (StickerItem) obj;
        if (pressHelper != null) {
            pressHelper.show(view, stickerItem.getStickerId());
            view.setBackgroundResource(R.drawable.zm_mm_private_sticker_press_bg);
        }
    }

    /**
     * Only touches on the item whose sticker the preview shows matter; other items and a null id
     * are ignored. ACTION_UP dismisses the preview, and any other action dismisses it only when
     * the pointer lies outside the item. Both paths restore the normal background.
     */
    @Override
    public void onStickerTouch(View view, MotionEvent event) {
        Object obj = view.getTag();
        if (!(obj instanceof StickerItem)) {
            return;
        }

        StickerItem stickerItem = (StickerItem) obj;
        if (stickerItem.getStickerId() == null) {
            return;
        }

        if (pressHelper != null && stickerItem.getStickerId().equals(pressHelper.getCurrentStickerId())) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                pressHelper.dismiss();
                view.setBackgroundResource(R.drawable.zm_mm_private_sticker_bg);
            } else {
                Rect globalRect = new Rect();
                view.getGlobalVisibleRect(globalRect);
                // Raw pointer floats are truncated to int before the test; e.g. with a rect
                // spanning x 100 to 200, a raw x of 210.7 becomes 210, falls outside and
                // dismisses.
                if (!globalRect.contains((int) event.getRawX(), (int) event.getRawY())) {
                    pressHelper.dismiss();
                    view.setBackgroundResource(R.drawable.zm_mm_private_sticker_bg);
                }
            }
        }
    }

    /**
     * A click is dropped when no listener is set or the tag is not a StickerItem.
     */
    @Override
    public void onStickerItemClick(View view) {
        if (stickerClickListener == null) {
            return;
        }

        Object tag = view.getTag();
        if (tag instanceof StickerItem) {
            StickerItem stickerItem = (StickerItem) tag;
            stickerClickListener.onStickerClick(stickerItem);
        }
    }

    public void setOnStickerClickListener(@Nullable StickerClickListener listener) {
        this.stickerClickListener = listener;
    }

    /**
     * Receives the StickerItem of a clicked grid item.
     */
    public interface StickerClickListener {

        void onStickerClick(StickerItem stickerItem);
    }
}
