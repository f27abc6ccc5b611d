// Stands in for the native main-app (PT) engine's event sink: the app's listeners and the events
// the engine reports to them.
package com.belrozo.videobox.ptapp;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

public class PTUI {
    private static final PTUI INSTANCE = new PTUI();
    /** The stand-in's app event: the meeting process asks the main app to sign in to start. */
    public static final int PT_EVENT_START_LOGIN = 1001;

    public interface IPTUIListener {
        void onPTAppEvent(int type, long result);

        void onPTAppCustomEvent(int type, long value);
    }

    public static class SimplePTUIListener implements IPTUIListener {
        @Override
        public void onPTAppEvent(int type, long result) {
        }

        @Override
        public void onPTAppCustomEvent(int type, long value) {
        }
    }

    public interface IPTMeetingListener {
        void onPTMeetingEvent(int event, long result);
    }

    public interface IPTAppSinkGoodUIListener {
        void onVideoConfInstanceDestroyed();
    }

    public interface IInAppSubscriptionListener {
        void onInAppSubscriptionUpdate(PTAppProtos.InAppBilling inAppBilling);

        void onInAppBillingPushNotification(PTAppProtos.InAppBillingPush notify);
    }

    public interface IPresentToRoomStatusListener {
        void onPresentToRoomStatus(int result);
    }

    private final List<IPTUIListener> mPTUIListeners = new ArrayList<>();
    private final List<IPTMeetingListener> mMeetingListeners = new ArrayList<>();
    private final List<IPTAppSinkGoodUIListener> mGoodListeners = new ArrayList<>();
    private final List<IInAppSubscriptionListener> mSubscriptionListeners = new ArrayList<>();
    final List<IPresentToRoomStatusListener> mPresentToRoomListeners = new ArrayList<>();

    @NonNull
    public static PTUI getInstance() {
        return INSTANCE;
    }

    public void addPTUIListener(@NonNull IPTUIListener l) {
        if (!mPTUIListeners.contains(l)) {
            mPTUIListeners.add(l);
        }
    }

    public void removePTUIListener(@NonNull IPTUIListener l) {
        mPTUIListeners.remove(l);
    }

    public void addPTMeetingListener(@NonNull IPTMeetingListener l) {
        if (!mMeetingListeners.contains(l)) {
            mMeetingListeners.add(l);
        }
    }

    public void removePTMeetingListener(@NonNull IPTMeetingListener l) {
        mMeetingListeners.remove(l);
    }

    public void addIPTAppSinkGoodUIListener(@NonNull IPTAppSinkGoodUIListener l) {
        if (!mGoodListeners.contains(l)) {
            mGoodListeners.add(l);
        }
    }

    public void addInAppSubscriptionListener(@NonNull IInAppSubscriptionListener l) {
        if (!mSubscriptionListeners.contains(l)) {
            mSubscriptionListeners.add(l);
        }
    }

    public void removeInAppSubscriptionListener(@NonNull IInAppSubscriptionListener l) {
        mSubscriptionListeners.remove(l);
    }

    /** The engine hands on the server's answer about the subscriptions on sale. */
    public void notifyInAppSubscriptionUpdate(@NonNull PTAppProtos.InAppBilling inAppBilling) {
        for (IInAppSubscriptionListener l : new ArrayList<>(mSubscriptionListeners)) {
            l.onInAppSubscriptionUpdate(inAppBilling);
        }
    }

    /** The engine reports that the meeting process's conference is gone. */
    public void notifyVideoConfInstanceDestroyed() {
        for (IPTAppSinkGoodUIListener l : new ArrayList<>(mGoodListeners)) {
            l.onVideoConfInstanceDestroyed();
        }
    }

    /** The engine reports a main-app event (type, result) to the listeners. */
    public void notifyPTAppEvent(int type, long result) {
        for (IPTUIListener l : new ArrayList<>(mPTUIListeners)) {
            l.onPTAppEvent(type, result);
        }
    }
}
