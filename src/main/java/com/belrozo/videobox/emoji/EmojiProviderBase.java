package com.belrozo.videobox.emoji;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.util.PreferenceUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import us.zoom.androidlib.data.emoji.EmojiCategory;
import us.zoom.androidlib.data.emoji.EmojiItem;

/**
 * The recently used emoji of one list (most recent first, at most {@link #MAX_ITEMS}). The list
 * starts from what is stored under {@link #getStorageKey()}; subclasses decide which catalogue
 * the emoji come from and which are left out.
 */
public abstract class EmojiProviderBase {
    public static final int MAX_ITEMS = 16;

    /** The emoji strings, most recent first. */
    @NonNull
    protected final List<String> items = new ArrayList<>();

    protected EmojiProviderBase() {
        String stored = PreferenceUtil.readStringValue(getStorageKey(), null);
        if (stored != null) {
            try {
                List<String> list = new Gson().fromJson(stored, new TypeToken<List<String>>() { }.getType());
                if (list != null) {
                    for (String s : list) {
                        if (s != null && !items.contains(s) && items.size() < MAX_ITEMS) {
                            items.add(s);
                        }
                    }
                }
            } catch (RuntimeException ignored) {
                // an unreadable stored list starts empty
            }
        }
    }

    /** Whether item must not be offered. */
    protected abstract boolean isExcluded(EmojiItem item);

    /** The catalogue the emoji are picked from. */
    @NonNull
    protected abstract List<EmojiCategory> loadItems();

    /** Where the list is stored. */
    protected abstract String getStorageKey();

    /**
     * The user picked result (sent at once or only inserted): it moves to the front, and the list
     * is stored. Emoji that are not in the catalogue, or are excluded, are not remembered.
     */
    public void onEmojiSelected(@Nullable String result, boolean sendImmediately) {
        if (result == null || result.isEmpty()) {
            return;
        }
        EmojiItem found = null;
        for (EmojiCategory category : loadItems()) {
            for (EmojiItem item : category.getEmojis()) {
                if (result.equals(item.getEmoji())) {
                    found = item;
                    break;
                }
            }
            if (found != null) {
                break;
            }
        }
        if (found == null || isExcluded(found)) {
            return;
        }
        items.remove(result);
        items.add(0, result);
        while (items.size() > MAX_ITEMS) {
            items.remove(items.size() - 1);
        }
        PreferenceUtil.saveStringValue(getStorageKey(), new Gson().toJson(items));
    }
}
