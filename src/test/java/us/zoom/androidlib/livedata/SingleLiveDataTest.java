/*
 * Checks how SingleLiveData hands values to observers wrapped by observeForeverWrapped. A recorder
 * appends each delivered value to a list, so the tests can count deliveries. Every test builds its
 * own instance and registers forever observers, so no lifecycle owner is needed.
 */
package us.zoom.androidlib.livedata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.lifecycle.Observer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** One-shot live data: each value reaches an observer once. */
@RunWith(RobolectricTestRunner.class)
public class SingleLiveDataTest {

    private static Observer<String> recorder(final List<String> into) {
        return new Observer<String>() {
            @Override
            public void onChanged(String value) {
                into.add(value);
            }
        };
    }

    @Test
    public void aStickyOneHandsTheLastValueOnceToAnObserverThatComesLater() {
        SingleLiveData<String> data = new SingleLiveData<>(true, false);
        assertTrue(data.isSticky());
        data.setValue("shown");

        List<String> got = new ArrayList<>();
        // The returned wrapper is the observer actually registered. The sticky value arrives at
        // once, so the count is already 1 before any new value is set.
        Observer<String> wrapped = data.observeForeverWrapped(recorder(got));
        assertEquals(1, got.size());

        // Re-registering the same wrapper (as after a configuration change) does not repeat it.
        data.removeObserver(wrapped);
        // The same wrapper object goes back in, so the count staying at 1 shows that the earlier
        // value is not delivered to it a second time.
        data.observeForever(wrapped);
        assertEquals(1, got.size());

        data.setValue("next");
        assertEquals(2, got.size());
        assertEquals("next", got.get(1));
    }

    @Test
    public void aNonStickyOneOnlyHandsValuesSetAfterTheObserverCame() {
        SingleLiveData<String> data = new SingleLiveData<>();
        assertFalse(data.isSticky());
        data.setValue("old");
        List<String> got = new ArrayList<>();
        data.observeForeverWrapped(recorder(got));
        assertTrue(got.isEmpty());
        data.setValue("new");
        assertEquals(1, got.size());
    }

    @Test
    public void oneMadeWhileLeavingDeliversNothing() {
        // With the second constructor flag set, nothing is delivered, not even a value set after
        // the observer was added.
        SingleLiveData<String> data = new SingleLiveData<>(true, true);
        List<String> got = new ArrayList<>();
        data.observeForeverWrapped(recorder(got));
        data.setValue("dialog");
        assertTrue(got.isEmpty());
    }
}
