/*
 * Base tab fragment of the video-effects screen. It inflates a layout holding the grid, reaches
 * the camera preview through the hosting VideoEffectsActivity, and redraws the grid on demand. An
 * event task queue is attached only between onResume and onPause.
 */
package com.belrozo.videobox.confapp.meeting.videoeffects;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.belrozo.videobox.confapp.meeting.scene.ZmSingleRenderView;

import us.zoom.androidlib.data.EventData;
import us.zoom.androidlib.util.EventTaskManager;
import us.zoom.videomeetings.R;

/** One tab of the video-effects screen: a grid of effects over the screen's camera preview. */
public abstract class ZmAbsVideoEffectsFragment extends Fragment implements EventData {
    /**
     * Null until onCreateView runs.
     */
    @Nullable
    protected RecyclerView mRecyclerView;
    /** The tab's own event queue: its tasks run on this fragment while it is resumed. */
    private final EventTaskManager eventTaskManager = new EventTaskManager();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        // Not attached to the container here; the fragment manager adds the returned view.
        View view = inflater.inflate(R.layout.zm_fragment_video_effects, container, false);
        mRecyclerView = view.findViewById(R.id.recyclerView);
        return view;
    }

    /** The preview of the screen this tab is on; null while detached. */
    @Nullable
    protected ZmSingleRenderView getVideoView() {
        FragmentActivity activity = getActivity();
        // Null when the fragment is detached or hosted by any other activity.
        return activity instanceof VideoEffectsActivity ? ((VideoEffectsActivity) activity).getVideoView() : null;
    }

    /** Redraws the grid after the manager's list or selection changed. */
    protected void refreshItems() {
        // Does nothing before the view or its adapter exists. Otherwise every cell is rebound,
        // with no item-level animations.
        if (mRecyclerView != null && mRecyclerView.getAdapter() != null) {
            mRecyclerView.getAdapter().notifyDataSetChanged();
        }
    }

    @NonNull
    protected abstract String onGetName();

    @Override
    public void onResume() {
        super.onResume();
        // Attached in onResume and detached in onPause, so queued tasks only reach the fragment
        // while it is resumed.
        eventTaskManager.attach(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        eventTaskManager.detach(this);
    }

    @NonNull
    public EventTaskManager getNonNullEventTaskManagerOrThrowException() {
        // Never null, because the field is final and set at construction.
        return eventTaskManager;
    }
}
