/*
 * Shows a mixed list of classification levels in a recycler view, where each entry is one of four
 * kinds told apart by its runtime class: DefaultLevelItem, IMProtos.ChatClassificationInfo,
 * CustomTagItem, or anything else treated as a plain tag row. getItemViewType maps the class to an
 * ItemType ordinal, and onCreateViewHolder inflates the layout and holder for that ordinal.
 * onBindViewHolder then dispatches to that holder's bind method. Selection state lives in the
 * adapter as selectedId and isSelectable and is passed into each LevelViewHolder on bind, so the
 * setters take effect only after rows are rebound. Only default and normal rows are clickable, and
 * they report their position to the adapter's listener.
 */
package com.belrozo.videobox.view.mm;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.im.util.IMUtils;
import com.belrozo.videobox.ptapp.IMProtos;

import us.zoom.androidlib.utils.StringUtils;
import us.zoom.androidlib.widget.pinnedsectionrecyclerview.BaseRecyclerViewAdapter;
import us.zoom.videomeetings.R;

public class MMClassificationLevelAdapter extends BaseRecyclerViewAdapter<Object> {
    /**
     * Gates the selected icon on normal level rows only; the default row ignores it.
     */
    private boolean isSelectable;
    /**
     * Id of the chosen level; when it is null or empty, the default row shows the selected icon
     * instead.
     */
    @Nullable
    private String selectedId;
    public MMClassificationLevelAdapter(Context context) {
        super(context);
    }

    public void setSelectedId(@Nullable String selectedId) {
        this.selectedId = selectedId;
    }

    @Override
    public int getItemViewType(int position) {
        Object data = getItem(position);
        // The checks run in this order. Anything that is none of the three classes, such as a
        // TagItem or even null, maps to TAG, since instanceof is false for null.
        return data instanceof DefaultLevelItem ? ItemType.DEFAULT.ordinal() : data instanceof IMProtos.ChatClassificationInfo ? ItemType.NORMAL.ordinal() : data instanceof CustomTagItem ? ItemType.CUSTOM_TAG.ordinal() : ItemType.TAG.ordinal();
    }

    public void setSelectable(boolean selectable) {
       this.isSelectable = selectable;
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder viewHolder, int i) {
        Object data = getItem(i);
        if (data == null) {
            return;
        }
        // The divider flag is false only for the last row: with 5 items, positions 0 to 3 pass
        // true and position 4 passes false. Only normal level rows use it.
        if (viewHolder instanceof LevelViewHolder) {
            ((LevelViewHolder) viewHolder).bind(data, selectedId, isSelectable, i != mData.size() - 1);
        } else if (viewHolder instanceof TagViewHolder) {
            ((TagViewHolder) viewHolder).bind(data);
        } else if (viewHolder instanceof CustomTagViewHolder) {
            ((CustomTagViewHolder) viewHolder).bind(data);
        }
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Default and normal rows share one layout and holder class; passing the view type lets
        // the holder attach its click listener for both.
        if (viewType == ItemType.DEFAULT.ordinal()) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.zm_classification_label_item, parent, false);
            return new LevelViewHolder(view, viewType, mListener);
        } else if (viewType == ItemType.NORMAL.ordinal()) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.zm_classification_label_item, parent, false);
            return new LevelViewHolder(view, viewType, mListener);
        } else if (viewType == ItemType.CUSTOM_TAG.ordinal()) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.zm_classification_label_custom_tag_item, parent, false);
            return new CustomTagViewHolder(view);
        } else {
            View view = LayoutInflater.from(mContext).inflate(R.layout.zm_classification_label_tag_item, parent, false);
            return new TagViewHolder(view);
        }
    }

    /**
     * Serves both default and normal rows, hiding the title or the tag view depending on the kind.
     * A holder is created for one view type and reused only for that type, so a view hidden for
     * one kind is never needed again by the other.
     */
    public static class LevelViewHolder extends BaseViewHolder implements View.OnClickListener {
        @Nullable
        private TextView titleView;
        @Nullable
        private TextView tagView;
        @Nullable
        private TextView descView;
        @Nullable
        private ImageView selectedIcon;
        @Nullable
        private View dividerView;

        @Nullable
        private OnRecyclerViewListener listener;

        public LevelViewHolder(View itemView, int type, @Nullable OnRecyclerViewListener mListener) {
            super(itemView);
            titleView = itemView.findViewById(R.id.txt_level_title);
            tagView = itemView.findViewById(R.id.txt_level_tag);
            descView = itemView.findViewById(R.id.txt_level_desc);
            selectedIcon = itemView.findViewById(R.id.img_selected);
            dividerView = itemView.findViewById(R.id.divider);
            if (type == ItemType.DEFAULT.ordinal()) {
                itemView.setOnClickListener(this);
            } else if (type == ItemType.NORMAL.ordinal()) {
                itemView.setOnClickListener(this);
            }
            this.listener = mListener;
        }

        public void bind(@Nullable Object data, @Nullable String selectedId, boolean isSelectable, boolean showDivider) {
            if (data instanceof DefaultLevelItem) {
                DefaultLevelItem defaultLevelItem = (DefaultLevelItem) data;
                if (titleView != null) {
                    titleView.setText(itemView.getContext().getString(
                            R.string.zm_lbl_classification_item_default_title_285659, defaultLevelItem.title));
                }
                if (tagView != null) {
                    tagView.setVisibility(View.GONE);
                }
                if (descView != null) {
                    descView.setText(R.string.zm_lbl_classification_item_default_desc_285659);
                }
                if (selectedIcon != null) {
                    // With nothing selected, the default row counts as chosen regardless of
                    // isSelectable.
                    if (StringUtils.isEmptyOrNull(selectedId)) {
                        selectedIcon.setVisibility(View.VISIBLE);
                    } else {
                        selectedIcon.setVisibility(View.GONE);
                    }
                }
            } else if (data instanceof IMProtos.ChatClassificationInfo) {
                IMProtos.ChatClassificationInfo levelItem = (IMProtos.ChatClassificationInfo) data;
                if (titleView != null) {
                    titleView.setVisibility(View.GONE);
                }
                if (tagView != null) {
                    // IMUtils maps the level's colour value to a colour resource, which is then
                    // resolved into the tag background.
                    tagView.setBackgroundColor(itemView.getResources().getColor(IMUtils.getButtonBackground(levelItem.getColor())));
                    tagView.setText(levelItem.getName());
                }
                if (descView != null) {
                    descView.setText(levelItem.getDescription());
                    // Hidden when the level has no description, so an empty line takes no space.
                    descView.setVisibility(StringUtils.isEmptyOrNull(levelItem.getDescription())? View.GONE : View.VISIBLE);
                }
                if (selectedIcon != null) {
                    // Shown only when selection is enabled and the level id matches selectedId.
                    if (isSelectable && StringUtils.isSameString(selectedId, levelItem.getId())) {
                        selectedIcon.setVisibility(View.VISIBLE);
                    } else {
                        selectedIcon.setVisibility(View.GONE);
                    }
                }
                // Only normal rows toggle the divider; the default row leaves it as the layout
                // defines.
                if (dividerView != null) {
                    dividerView.setVisibility(showDivider? View.VISIBLE : View.GONE);
                }
            }
        }

        @Override
        public void onClick(View view) {
            if (listener != null) {
                // Reports the holder's current adapter position, so the listener sees the row's
                // index at click time.
                listener.onItemClick(view, getAdapterPosition());
            }
        }
    }

    public static class TagViewHolder extends BaseViewHolder {
        @Nullable
        private TextView tagView;

        public TagViewHolder(View itemView) {
            super(itemView);
            tagView = itemView.findViewById(R.id.txtOrTag);
        }

        public void bind(@Nullable Object data) {
            // Only a TagItem makes the tag text visible; other objects that fell through to the
            // TAG type leave it as inflated.
            if (data instanceof TagItem) {
                if (tagView != null) {
                    tagView.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    public static class CustomTagViewHolder extends BaseViewHolder {
        @Nullable
        private TextView titleView;

        public CustomTagViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.txt_level_custom_tag_title);
        }

        public void bind(@Nullable Object data) {
            if (data instanceof CustomTagItem) {
                if (titleView != null) {
                    // Shows the tag string as given, which may be null.
                    titleView.setText(((CustomTagItem)data).tag);
                }
            }
        }
    }

    /**
     * Ordinals serve as the view type ids on both the type and the create side, so the two stay in
     * step whatever the constant order.
     */
    private enum ItemType {
        DEFAULT,
        NORMAL,
        TAG,
        CUSTOM_TAG
    }

    /**
     * Marker entry with no data; each one in the list yields one tag row.
     */
    public static class TagItem {
    }

    /**
     * Carries the text shown in a custom tag row.
     */
    public static class CustomTagItem {
        public CustomTagItem(@Nullable String tag) {
            this.tag = tag;
        }
        @Nullable
        public String tag;
    }

    /**
     * Its title is inserted into the default row's localized title template.
     */
    public static class DefaultLevelItem {
        @Nullable
        public String title;
    }
}
