/*
 * Checks that when a handler subscribes to a command type on a child ConfUICmdNode, the child
 * registers its own listener with its parent for that type. It also checks the reverse: removing
 * that last handler clears the registration at both levels, so the root ends with no subscribers
 * at all.
 */
package com.belrozo.videobox.conference.model;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import androidx.annotation.NonNull;

import com.belrozo.videobox.conference.model.listener.UICommandHandler;
import com.belrozo.videobox.conference.model.listeners.ConfUICmdNode;
import com.belrozo.videobox.conference.model.message.UICommandMessage;
import com.belrozo.videobox.conference.model.message.ZmConfUICmdType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A UI-command subscription tree: subscribing registers up the tree, unsubscribing withdraws. */
@RunWith(RobolectricTestRunner.class)
public class ConfUICmdNodeTest {
    /**
     * A handler that declines every command; the test only checks who is registered and never
     * delivers a message.
     */
    private static class Handler implements UICommandHandler {
        @Override
        public <T> boolean handleUICommand(@NonNull UICommandMessage<T> message) {
            return false;
        }
    }

    @Test
    public void subscribeRegistersUpTheTreeAndUnsubscribeWithdraws() {
        // The root has no parent and no listener of its own, so it only collects what its children
        // register.
        ConfUICmdNode root = new ConfUICmdNode(null, null);
        Handler sessionListener = new Handler();
        // sessionListener is what session registers with root on its subscribers' behalf, not the
        // view that subscribes.
        ConfUICmdNode session = new ConfUICmdNode(root, sessionListener);
        Handler view = new Handler();

        session.subscribe(view, ZmConfUICmdType.CONF_STATUS_CHANGED);
        assertTrue(session.getSubscribers(ZmConfUICmdType.CONF_STATUS_CHANGED).contains(view));
        assertTrue(root.getSubscribers(ZmConfUICmdType.CONF_STATUS_CHANGED).contains(sessionListener));

        session.unsubscribe(view, ZmConfUICmdType.CONF_STATUS_CHANGED);
        // Once a type's last handler is gone, its subscriber lookup gives null rather than an
        // empty set, on the child and on the root.
        assertNull(session.getSubscribers(ZmConfUICmdType.CONF_STATUS_CHANGED));
        assertNull(root.getSubscribers(ZmConfUICmdType.CONF_STATUS_CHANGED));
        assertFalse(root.hasSubscribers());
    }
}
