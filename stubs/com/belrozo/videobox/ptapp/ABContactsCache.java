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
        /** The address book's id of the contact (0 when not known). */
        public final long contactId;
        @Nullable
        public final String displayName;
        @Nullable
        public final String number;

        public Contact(@Nullable String displayName, @Nullable String number) {
            this(0, displayName, number);
        }

        public Contact(long contactId, @Nullable String displayName, @Nullable String number) {
            this.contactId = contactId;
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

    /** Reloads the cache from the address book; true once done. */
    public boolean reloadAllContacts() {
        synchronized (this) {
            contacts.clear();
            contacts.addAll(pending);
            needReload = false;
            cached = true;
        }
        for (IABContactsCacheListener l : listeners) {
            l.onContactsCacheUpdated();
        }
        return true;
    }

    private boolean cached = false;

    /** The address book was loaded and has not changed since. */
    public synchronized boolean isCached() {
        return cached && !needReload;
    }

    /** The first cached contact with the phone number (digits compared), null when none. */
    @Nullable
    public synchronized Contact getFirstContactByPhoneNumber(@Nullable String phoneNumber) {
        String wanted = digits(phoneNumber);
        if (wanted.isEmpty()) {
            return null;
        }
        for (Contact contact : contacts) {
            if (wanted.equals(digits(contact.number))) {
                return contact;
            }
        }
        return null;
    }

    @NonNull
    private static String digits(@Nullable String number) {
        return number == null ? "" : number.replaceAll("[^0-9]", "");
    }
}
