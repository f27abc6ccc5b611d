/*
 * Checks that polling events from the PollingUI singleton reach the meeting screen's observers
 * through ConfLiveDataImpl. Poll documents are first registered on ConfAppMgr's polling manager.
 * Status changes become ListItemInfo values only for registered poll ids, and a failed document
 * retrieval is delivered as its code. Once the activity is destroyed, its observers receive
 * nothing further.
 */
package com.belrozo.videobox.conference.viewmodel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;

import com.belrozo.videobox.ConfAppMgr;
import com.belrozo.videobox.PollingDoc;
import com.belrozo.videobox.confapp.poll.PollingUI;
import com.belrozo.videobox.conference.viewmodel.livedata.ConfLiveDataImpl;
import com.belrozo.videobox.conference.viewmodel.livedata.ZmConfDialogLiveDataType;
import com.belrozo.videobox.conference.viewmodel.livedata.ZmConfLiveDataType;
import com.belrozo.videobox.conference.viewmodel.state.ListItemInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/** The meeting's polls reach the meeting screen through its poll model while the screen lives. */
@RunWith(RobolectricTestRunner.class)
public class PollViewModelTest {

    @Test
    public void pollStateAndRetrieveFailureReachTheScreenUntilItCloses() {
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        FragmentActivity activity = controller.get();
        // Documents are registered before any status change, because a change for an id with no
        // document produces no state.
        ConfAppMgr.getPollingMgr().putPollingDoc(new PollingDoc("quiz-1", 1, 3));
        ConfAppMgr.getPollingMgr().putPollingDoc(new PollingDoc("poll-2", 1, 1));

        final List<ListItemInfo> states = new ArrayList<>();
        final List<Object> failures = new ArrayList<>();
        HashMap<Enum<?>, Observer> observers = new HashMap<>();
        observers.put(ZmConfLiveDataType.ON_POLLING_STATUS_CHANGED, new Observer<ListItemInfo>() {
            @Override
            public void onChanged(ListItemInfo info) {
                states.add(info);
            }
        });
        observers.put(ZmConfDialogLiveDataType.SHOW_POLLING_RETRIEVE_DOC_FAILED, new Observer<Object>() {
            @Override
            public void onChanged(Object ret) {
                failures.add(ret);
            }
        });
        // Both observers are tied to the activity, which the controller has already set up, so
        // notifications below are delivered at once.
        new ConfLiveDataImpl().addObservers(activity, activity, observers);

        PollingUI.getInstance().notifyPollingStatusChanged(2, "quiz-1");
        PollingUI.getInstance().notifyPollingStatusChanged(2, "poll-2");
        PollingUI.getInstance().notifyPollingStatusChanged(2, "unknown");
        // The unknown id adds nothing, so exactly two states arrive, in the order notified: quiz-1
        // first, then poll-2.
        assertEquals(2, states.size());
        assertEquals("quiz-1", states.get(0).getName());
        assertEquals(2, states.get(0).getIndex());
        assertTrue(states.get(0).isSelected());
        assertTrue(states.get(0).isEnabled());
        assertEquals(false, states.get(1).isEnabled());

        // Retrieving the poll document failed: the failure code is shown; success shows nothing.
        PollingUI.getInstance().notifyPollingActionResult(0, "quiz-1", 7);
        PollingUI.getInstance().notifyPollingActionResult(0, "quiz-1", 0);
        assertEquals(1, failures.size());
        assertEquals(7, failures.get(0));

        // Destroying the activity removes its observers with its lifecycle, so status 3 for quiz-1
        // adds no third state.
        controller.pause().stop().destroy();
        PollingUI.getInstance().notifyPollingStatusChanged(3, "quiz-1");
        assertEquals(2, states.size());
    }
}
