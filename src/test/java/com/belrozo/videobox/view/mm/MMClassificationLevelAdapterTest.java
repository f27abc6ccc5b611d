/*
 * Fills MMClassificationLevelAdapter with a default level item and two classification protos, then
 * binds single rows and checks the check mark, tag, description and divider. The check mark
 * depends on both setSelectable and setSelectedId. Nothing is checked until selectable is on;
 * after that, the row whose id matches is checked, and with no selected id the default item is
 * checked. A missing description hides its line, and the last row has no divider.
 */
package com.belrozo.videobox.view.mm;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.belrozo.videobox.ptapp.IMProtos;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import us.zoom.androidlib.widget.pinnedsectionrecyclerview.BaseRecyclerViewAdapter.BaseViewHolder;
import us.zoom.videomeetings.R;

@RunWith(RobolectricTestRunner.class)
public class MMClassificationLevelAdapterTest {

    /**
     * Creates and binds a fresh holder for one position and returns its view. Using a new holder
     * each time means no state carries over between rows.
     */
    private static View row(MMClassificationLevelAdapter adapter, int position) {
        BaseViewHolder holder = adapter.onCreateViewHolder(
                new FrameLayout(ApplicationProvider.getApplicationContext()), adapter.getItemViewType(position));
        adapter.onBindViewHolder(holder, position);
        return holder.itemView;
    }

    @Test
    public void onlyTheSelectedLevelIsCheckedWhenSelectable() {
        Context ctx = ApplicationProvider.getApplicationContext();
        MMClassificationLevelAdapter adapter = new MMClassificationLevelAdapter(ctx);
        MMClassificationLevelAdapter.DefaultLevelItem byDefault = new MMClassificationLevelAdapter.DefaultLevelItem();
        byDefault.title = "Internal";
        // Row 0 is the default level. Rows 1 and 2 are protos with ids c1 and c2, and the second
        // has no description.
        adapter.setData(Arrays.asList(byDefault,
                IMProtos.ChatClassificationInfo.newBuilder().setId("c1").setName("Secret").setDescription("Only staff").build(),
                IMProtos.ChatClassificationInfo.newBuilder().setId("c2").setName("Public").build()));
        // The id is selected before setSelectable(true), which shows that a selected id alone does
        // not check a row.
        adapter.setSelectedId("c2");

        // not selectable: no level is checked, not even the default one
        assertEquals(View.GONE, row(adapter, 0).findViewById(R.id.img_selected).getVisibility());
        assertEquals(View.GONE, row(adapter, 2).findViewById(R.id.img_selected).getVisibility());
        adapter.setSelectable(true);
        // Row 1 has id c1, not the selected c2, so it stays unchecked.
        assertEquals(View.GONE, row(adapter, 1).findViewById(R.id.img_selected).getVisibility());
        View selected = row(adapter, 2);
        assertEquals(View.VISIBLE, selected.findViewById(R.id.img_selected).getVisibility());
        assertEquals("Public", ((TextView) selected.findViewById(R.id.txt_level_tag)).getText().toString());
        // no description: the line is collapsed; the last row has no divider
        assertEquals(View.GONE, selected.findViewById(R.id.txt_level_desc).getVisibility());
        assertEquals(View.GONE, selected.findViewById(R.id.divider).getVisibility());
        // Row 1 is not the last row, so it keeps its divider.
        assertEquals(View.VISIBLE, row(adapter, 1).findViewById(R.id.divider).getVisibility());
        // with nothing selected the default level is the checked one
        adapter.setSelectedId(null);
        assertEquals(View.VISIBLE, row(adapter, 0).findViewById(R.id.img_selected).getVisibility());
    }
}
