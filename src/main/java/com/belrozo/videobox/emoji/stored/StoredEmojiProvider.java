/*
 * Emoji provider over the default categories that excludes no item. After every selection it saves
 * the items list as JSON. When sendImmediately is set it also sends the emoji through the
 * conference broadcast receiver as IPC message 22.
 */
package com.belrozo.videobox.emoji.stored;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.belrozo.videobox.VideoBoxApplication;
import com.belrozo.videobox.broadcast.ZmConfBroadCastReceiver;
import com.belrozo.videobox.broadcast.data.IpcData;
import com.belrozo.videobox.broadcast.model.common.ZmStringParam;
import com.belrozo.videobox.emoji.EmojiManager;
import com.belrozo.videobox.emoji.EmojiProviderBase;
import com.belrozo.videobox.util.PreferenceUtil;

import java.util.List;

import us.zoom.androidlib.data.emoji.EmojiCategory;
import us.zoom.androidlib.data.emoji.EmojiItem;

/**
 * frequent emoji provider
 */
public class StoredEmojiProvider extends EmojiProviderBase {

    @Override
    public void onEmojiSelected(@Nullable String result, boolean sendImmediately) {
        super.onEmojiSelected(result, sendImmediately);
        Gson gson = new Gson();
        // This runs after super.onEmojiSelected, so any change the base class made to items is
        // included in the saved JSON. The save happens on every selection, not only on immediate
        // sends.
        PreferenceUtil.saveStringValue(getStorageKey(), gson.toJson(items));
        if (sendImmediately) {
            ZmConfBroadCastReceiver.sendBroadcast(VideoBoxApplication.getNonNullInstance(), new IpcData(22, new ZmStringParam(result)));
        }
    }

    @Override
    @NonNull
    protected List<EmojiCategory> loadItems() {
        return (EmojiManager.getInstance().getCommonEmojiHelper().getDefaultCategories());
    }

    @Override
    protected boolean isExcluded(EmojiItem item) {
        return false;
    }

    @Override
    protected String getStorageKey() {
        // This is the same string FrequentEmojiProvider returns outside login type 102, so both
        // providers use one preference key there.
        return "FREQUENTLY_USED_EMOJI";
    }
}
