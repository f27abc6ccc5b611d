// Stands for the engine's cache of the device address book: the phone contacts matched to
// accounts, reloaded on demand; listeners hear when it changes.
package com.belrozo.videobox.ptapp;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ABContactsCache {
    public interface IABContactsCacheListener {
        void onContactsCacheUpdated();
    }

    /** One address-book contact. */
    public static class Contact {
        @Nullable
        public final String displayName;
        @Nullable
        public final String number;

        public Contact(@Nullable String displayName, @Nullable String number) {
            this.displayName = displayName;
            this.number = number;
        }
    }

    private static final ABContactsCache INSTANCE = new ABContactsCache();
    private final List<IABContactsCacheListener> listeners = new CopyOnWriteArrayList<>();
    private final List<Contact> contacts = new ArrayList<>();
    private final List<Contact> pending = new ArrayList<>();
    private boolean needReload = false;

    @NonNull
    public static ABContactsCache getInstance() {
        return INSTANCE;
    }

    public void addListener(@Nullable IABContactsCacheListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(@Nullable IABContactsCacheListener listener) {
        listeners.remove(listener);
    }

    @NonNull
    public synchronized List<Contact> getAllCacheContacts() {
        return new ArrayList<>(contacts);
    }

    public synchronized boolean needReloadAll() {
        return needReload;
    }

    /** The device address book changed: the cache must be reloaded. */
    public synchronized void onAddressBookChanged(@NonNull List<Contact> deviceContacts) {
        pending.clear();
        pending.addAll(deviceContacts);
        needReload = true;
    }

    public void reloadAllContacts() {
        synchronized (this) {
            contacts.clear();
            contacts.addAll(pending);
            needReload = false;
        }
        for (IABContactsCacheListener l : listeners) {
            l.onContactsCacheUpdated();
        }
    }
}
