/*
 * Shows the video filter choices as a five-column vertical grid and passes taps and finished
 * downloads to the shared filter manager. The grid is redrawn whenever the manager reports a
 * change. Each handler first fetches the preview video view and returns early when it is absent,
 * because the manager needs that view's render info to apply a filter. The concrete subclass feeds
 * download results into onFaceMakeupDataDownloaded.
 */
package com.belrozo.videobox.confapp.meeting.videoeffects.videofilter;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belrozo.videobox.confapp.meeting.scene.ZmSingleRenderView;
import com.belrozo.videobox.confapp.meeting.videoeffects.ConfFaceMakeupItem;
import com.belrozo.videobox.confapp.meeting.videoeffects.ZmAbsVideoEffectsFragment;

public abstract class ZmVideoFilterFragment extends ZmAbsVideoEffectsFragment {
    private static final String TAG = "ZmVideoFilterFragment";

    /**
     * Only data type 1 is handled, and other types are ignored. On success the manager applies the
     * item only if it is still the selected one. The grid is refreshed even on failure, so a
     * cell's download progress state is rebound.
     */
    protected void onFaceMakeupDataDownloaded(boolean success, int category, int index, int dataType) {
        if (dataType == 1) {
            ZmSingleRenderView videoView = getVideoView();
            if (videoView == null) {
                return;
            }
            if (success) {
                ZmVideoFilterMgr.getInstance().onItemDataDownloaded(category, index, videoView.getRenderInfo());
            }
            refreshItems();
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (mRecyclerView != null) {
            // The grid has five columns, scrolls vertically and is not reversed. The adapter reads
            // its items directly from the manager singleton, so no data is handed to it here.
            mRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 5, RecyclerView.VERTICAL, false));
            ZmVideoFilterRecyclerAdapter mAdapter = new ZmVideoFilterRecyclerAdapter();
            mAdapter.setOnItemClickListener(new OnItemClickListener());
            mRecyclerView.setAdapter(mAdapter);
        }
    }

    @Override
    @NonNull
    protected String onGetName() {
        return TAG;
    }

    /**
     * Bridges adapter clicks to the manager. The grid is redrawn only when the manager returns
     * true, so tapping the item that is already selected triggers no refresh.
     */
    private class OnItemClickListener implements ZmVideoFilterRecyclerAdapter.OnItemClickListener {

        @Override
        public void onItemClick(@NonNull ConfFaceMakeupItem item) {
            ZmSingleRenderView videoView = getVideoView();
            if (videoView == null) {
                return;
            }

            if (ZmVideoFilterMgr.getInstance().onSelectItem(item, videoView.getRenderInfo())) {
                refreshItems();
            }
        }

        @Override
        public void onItemRemove() {
            ZmSingleRenderView videoView = getVideoView();
            if (videoView == null) {
                return;
            }

            if (ZmVideoFilterMgr.getInstance().onRemoveItem()) {
                refreshItems();
            }
        }
    }
}
