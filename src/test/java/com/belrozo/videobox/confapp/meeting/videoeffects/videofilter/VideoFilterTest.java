/*
 * Exercises ZmVideoFilterMgr and ZmVideoFilterRecyclerAdapter without the effects screen. A filter
 * is published to FaceMakeupDataMgr and the lists reloaded, then a plain Activity hosts a
 * RecyclerView. The grid's click listener forwards to onSelectItem and refreshes the adapter only
 * when that call reports a change. Tapping a filter that has no data selects it and starts a
 * download, and the arriving data is applied through onItemDataDownloaded. The test ends by
 * checking that cleanUp empties the list and leaves edit mode.
 */
package com.belrozo.videobox.confapp.meeting.videoeffects.videofilter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belrozo.videobox.confapp.meeting.videoeffects.ConfFaceMakeupItem;
import com.belrozo.videobox.confapp.meeting.videoeffects.FaceMakeupDataMgr;
import com.belrozo.videobox.confapp.meeting.videoeffects.ZmVideoEffectsMgr;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import us.zoom.videomeetings.R;

/** The filter grid: None first, a tapped filter is selected and its data fetched, then applied. */
@RunWith(RobolectricTestRunner.class)
public class VideoFilterTest {

    @Test
    public void tappedFilterIsSelectedFetchedAndAppliedWhenItsDataArrives() {
        FaceMakeupDataMgr catalogue = FaceMakeupDataMgr.getInstance();
        catalogue.publish(new ConfFaceMakeupItem(1, 41, "Sepia", "/filters/sepia.png", null), false);
        // reloadAllData rebuilds the filter list, so the newly published Sepia appears as its last
        // item.
        ZmVideoEffectsMgr.getInstance().reloadAllData();
        ZmVideoFilterMgr filters = ZmVideoFilterMgr.getInstance();
        List<ConfFaceMakeupItem> items = filters.getItemData();

        Activity activity = Robolectric.setupActivity(Activity.class);
        RecyclerView grid = new RecyclerView(activity);
        grid.setLayoutManager(new LinearLayoutManager(activity));
        ZmVideoFilterRecyclerAdapter adapter = new ZmVideoFilterRecyclerAdapter();
        adapter.setOnItemClickListener(new ZmVideoFilterRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull ConfFaceMakeupItem item) {
                // onSelectItem returns whether anything changed; only then is the adapter told to
                // rebind, which is what brings the progress bar up.
                if (filters.onSelectItem(item, 0)) {
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onItemRemove() {
            }
        });
        grid.setAdapter(adapter);
        activity.setContentView(grid);
        // A RecyclerView makes no rows until it is measured and laid out. At 2000 pixels tall
        // every item gets a child, so the child count matches items.size() and each child index
        // equals its adapter position.
        layout(grid);

        assertEquals(items.size(), grid.getChildCount());
        TextView none = grid.getChildAt(0).findViewById(R.id.name);
        assertEquals("None", none.getText().toString());
        int sepiaRow = items.size() - 1;
        ConfFaceMakeupItem sepia = items.get(sepiaRow);
        assertEquals(41, sepia.getIndex());

        grid.getChildAt(sepiaRow).performClick();
        layout(grid);
        assertTrue(sepia.isSelected());
        assertTrue("no data yet: it is fetched", catalogue.isDownloadingData(1, 41));
        assertEquals(View.VISIBLE, grid.getChildAt(sepiaRow).findViewById(R.id.progressBar).getVisibility());

        catalogue.onDataDownloaded(1, 41, "/filters/sepia.dat");
        // Index 40 belongs to no item, so the manager reports no change; 41 is Sepia, which takes
        // the downloaded path.
        assertFalse(filters.onItemDataDownloaded(1, 40, 0));
        assertTrue(filters.onItemDataDownloaded(1, 41, 0));
        assertEquals("/filters/sepia.dat", sepia.getData());
        // Selecting the already selected, already filled filter returns false, so the listener
        // skips a needless notify.
        assertFalse("the same filter again changes nothing", filters.onSelectItem(sepia, 0));

        // Edit mode is switched on first so the final assertion shows cleanUp turning it off
        // again.
        ZmVideoEffectsMgr.getInstance().setInEditMode(true);
        ZmVideoEffectsMgr.getInstance().cleanUp();
        assertTrue(filters.getItemData().isEmpty());
        assertFalse(ZmVideoEffectsMgr.getInstance().isInEditMode());
    }

    private static void layout(RecyclerView grid) {
        grid.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 480, 2000);
    }
}
