/*
 * Checks ConfViewModelProvider, the singleton that keeps one conference view model per activity.
 * It also checks how live data reaches observers the screen registers, both from that view model
 * and from engine messages. The first test builds its activity with an ActivityController so it
 * can destroy it later. It shows that a ConfLiveDataImpl registry adds observers tied to the
 * activity and removes them on demand. The second test feeds a command-status message through
 * ConfCompositeListener and reads it back from an observer keyed by the command number.
 */
package com.belrozo.videobox.conference.viewmodel;

import com.belrozo.videobox.OpenScreens;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.util.SparseArray;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;

import com.belrozo.videobox.conference.controller.ConfCompositeListener;
import com.belrozo.videobox.conference.model.data.CmdResult;
import com.belrozo.videobox.conference.model.message.ConfMsgEvent;
import com.belrozo.videobox.conference.model.message.NativeMessageParams;
import com.belrozo.videobox.conference.model.message.ZmConfNativeMsgType;
import com.belrozo.videobox.conference.viewmodel.audio.ConfMainViewModel;
import com.belrozo.videobox.conference.viewmodel.livedata.ConfLiveDataImpl;
import com.belrozo.videobox.conference.viewmodel.livedata.ZmConfLiveDataType;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/** The meeting screen's view model: one per activity, its models, and its observed live data. */
@RunWith(RobolectricTestRunner.class)
public class ConfViewModelProviderTest {
    @Rule
    public final OpenScreens screens = new OpenScreens();

    @Test
    public void activityGetsOneViewModelWithItsModelsAndObserversSeeItsLiveData() {
        // Built with a controller rather than the rule, so the test can drive this activity to
        // destroyed itself.
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        FragmentActivity activity = controller.get();
        ConfViewModelProvider provider = ConfViewModelProvider.getInstance();

        // Lookups for the same activity keep returning one ZmConfMainViewModel.
        ZmBaseConfViewModel viewModel = provider.getConfViewModel(activity);
        assertTrue(viewModel instanceof ZmConfMainViewModel);
        assertSame(viewModel, provider.getConfViewModel(activity));
        // The screen's models, the main one among them, come with it.
        ConfMainViewModel main = provider.getViewModel(activity, ConfMainViewModel.class.getName());
        assertNotNull(main);
        // The view model's getConfModel, given the same class name, reaches the same model
        // instance.
        assertSame(viewModel.getConfModel(ConfMainViewModel.class.getName()), main);

        final List<Object> seen = new ArrayList<>();
        HashMap<ZmConfLiveDataType, Observer> observers = new HashMap<>();
        observers.put(ZmConfLiveDataType.UPDATE_QABUTTON, new Observer<Object>() {
            @Override
            public void onChanged(Object value) {
                seen.add(value);
            }
        });
        ConfLiveDataImpl registry = new ConfLiveDataImpl();
        registry.addObservers(activity, activity, observers);
        // The activity has been set up and is active, so setValue reaches the observer
        // synchronously, and the count can be read at once.
        viewModel.getLiveDataMgr().getLiveData(ZmConfLiveDataType.UPDATE_QABUTTON).setValue(true);
        assertEquals(1, seen.size());

        // After removeObservers the next value is not delivered, so the count stays at 1.
        registry.removeObservers();
        viewModel.getLiveDataMgr().getLiveData(ZmConfLiveDataType.UPDATE_QABUTTON).setValue(false);
        assertEquals(1, seen.size());

        // A new activity gets a new view model; the destroyed one's models are cleared.
        controller.pause().stop().destroy();
        // Destroying the activity detaches its models, and a later activity gets a fresh view
        // model.
        assertFalse(main.isAttached());
        FragmentActivity next = screens.open(FragmentActivity.class);
        assertNotSame(viewModel, provider.getConfViewModel(next));
    }

    @Test
    public void nativeCommandStatusReachesTheWaitingRoomChannelTheScreenObserves() {
        FragmentActivity activity = screens.open(FragmentActivity.class);
        final List<Boolean> seen = new ArrayList<>();
        SparseArray<Observer> observers = new SparseArray<>();
        // The SparseArray keys the observer by command number 148. addConfStatusObservers wires it
        // to the command-status channel.
        observers.put(148, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean value) {
                seen.add(value);
            }
        });
        new ConfLiveDataImpl().addConfStatusObservers(activity, activity, observers);

        // The engine's events reach the view models through the composite listener, as
        // ConfControllerMgr hands them on.
        ConfCompositeListener engineSide = new ConfCompositeListener();
        assertTrue(engineSide.onMessage(new ConfMsgEvent<>(
                new NativeMessageParams(1, ZmConfNativeMsgType.CONF_CMD_STATUS_CHANGED), new CmdResult(148, 0L))));
        // The engine-side listener reports the message as handled. The main looper is idled so
        // that any posted delivery has run before the count is read.
        ShadowLooper.idleMainLooper();
        assertEquals(1, seen.size());
        assertTrue(seen.get(0));

        // Another command's status is not the waiting room's; a native kind with no UI command
        // of its name is not for the models.
        engineSide.onMessage(new ConfMsgEvent<>(
                new NativeMessageParams(1, ZmConfNativeMsgType.CONF_CMD_STATUS_CHANGED), new CmdResult(150, 0L)));
        // The provider returns false for a native type that no model takes. Neither this message
        // nor result 150 adds a value for the 148 observer.
        assertFalse(ConfViewModelProvider.getInstance().onMessage(
                new ConfMsgEvent<>(new NativeMessageParams(1, ZmConfNativeMsgType.MY_VIDEO_DEVICE_RUN_STARTED), null)));
        assertEquals(1, seen.size());
    }
}
