/*
 * Opens the barge menu sheet for a call that has a barging endpoint, a monitored party and two
 * monitors. It checks the rows the sheet lists, and checks that the sheet closes itself when
 * monitoring ends. The OpenScreens rule and the authorized start provide a home activity whose
 * fragment manager hosts the sheet.
 */
package com.belrozo.videobox.view.sip.barge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.belrozo.videobox.OpenScreens;
import com.belrozo.videobox.sip.server.CallMonitorEndpoint;
import com.belrozo.videobox.sip.server.CallMonitorInfo;
import com.belrozo.videobox.sip.server.CmmSIPCallManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.Arrays;
import java.util.Collections;

import us.zoom.androidlib.widget.recyclerview.BinderViewHolder;
import us.zoom.videomeetings.R;

@RunWith(RobolectricTestRunner.class)
public class BargeMenuDialogTest {
    @Rule
    public final OpenScreens screens = new OpenScreens();

    /**
     * Creates and binds a holder for one position straight from the adapter instead of reading a
     * laid-out child, so any row can be checked without measuring the list. Each call creates a
     * fresh holder, and nothing is recycled.
     */
    private static View row(RecyclerView list, int position) {
        // The cast is unchecked and holds only while the list's adapter uses binder view holders.
        RecyclerView.Adapter<BinderViewHolder> adapter = (RecyclerView.Adapter<BinderViewHolder>) list.getAdapter();
        BinderViewHolder holder = adapter.onCreateViewHolder(list, adapter.getItemViewType(position));
        adapter.onBindViewHolder(holder, position);
        return holder.itemView;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void sheetListsWhoIsOnTheCallAndClosesWhenMonitoringEnds() {
        FragmentActivity home = (FragmentActivity) com.belrozo.videobox.AppStartHelper.startAuthorized();
        CmmSIPCallManager calls = CmmSIPCallManager.getInstance();
        String callId = calls.placeCall("+15550100", "Dana");
        // The last argument lists the broker's number. The test expects that to mark the broker
        // row verified while the monitored party's row stays unverified.
        calls.onMonitorInfoChanged(callId, 1, new CallMonitorInfo(
                new CallMonitorEndpoint("Broker Bo", "+15550111", null, false),
                new CallMonitorEndpoint("Dana", "+15550100", null, false),
                Arrays.asList(new CallMonitorEndpoint("Mo", "+15550122", null, false),
                        new CallMonitorEndpoint("Max", "", null, false)),
                Collections.singletonList("+15550111")));

        BargeMenuDialog sheet = BargeMenuDialog.newInstance(home, callId);
        sheet.show(home.getSupportFragmentManager());
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = sheet.requireView().findViewById(R.id.menu_list);
        // the barged section (no header), then the monitors under their count
        assertEquals(6, list.getAdapter().getItemCount());
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.group).getVisibility());
        View broker = row(list, 1);
        assertEquals("Broker Bo", text(broker, R.id.menu_text));
        assertEquals(View.VISIBLE, broker.findViewById(R.id.tv_verified).getVisibility());
        assertFalse(row(list, 2).findViewById(R.id.tv_verified).getVisibility() == View.VISIBLE);
        assertEquals("Monitors (2)", text(row(list, 3), R.id.tvTitle));
        // Max has an empty number, so its description line is expected to be gone.
        assertEquals(View.GONE, row(list, 5).findViewById(R.id.menu_desc).getVisibility());

        // Ending monitoring is expected to dismiss the sheet once the looper runs, so isAdded
        // turns false.
        calls.onMonitorInfoChanged(callId, 2, null);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertFalse(sheet.isAdded());
        calls.hangupCall(callId);
    }
}
