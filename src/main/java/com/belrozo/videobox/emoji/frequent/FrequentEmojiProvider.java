/*
 * Emoji provider that loads all categories from the common emoji helper and drops any item that
 * helper reports as unavailable. Recent picks are kept under a storage key that depends on the
 * login type. An emoji selected with sendImmediately is also broadcast as IPC message 21.
 */
package com.belrozo.videobox.emoji.frequent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.VideoBoxApplication;
import com.belrozo.videobox.broadcast.ZmPtBroadCastReceiver;
import com.belrozo.videobox.broadcast.data.IpcData;
import com.belrozo.videobox.broadcast.model.common.ZmStringParam;
import com.belrozo.videobox.conf.confinst.ConfInstMgr;
import com.belrozo.videobox.emoji.EmojiManager;
import com.belrozo.videobox.emoji.EmojiProviderBase;

import java.util.List;

import us.zoom.androidlib.data.emoji.EmojiCategory;
import us.zoom.androidlib.data.emoji.EmojiItem;

/**
 * frequent emoji provider
 */
public class FrequentEmojiProvider extends EmojiProviderBase {

    @Override
    protected boolean isExcluded(EmojiItem item) {
        boolean excluded = !(EmojiManager.getInstance().getCommonEmojiHelper().isAvailable(item));
        return excluded;
    }

    @Override
    @NonNull
    protected List<EmojiCategory> loadItems() {
        return (EmojiManager.getInstance().getCommonEmojiHelper().getCategories());
    }

    @Override
    protected String getStorageKey() {
        // Login type 102 gets its own key, keeping that session's frequent list apart from the
        // default one.
        if (ConfInstMgr.getInstance().getDefaultConfContext().getPTLoginType() == 102) {
            return "FREQUENTLY_USED_EMOJI_CONF";
        }
        return "FREQUENTLY_USED_EMOJI";
    }

    @Override
    public void onEmojiSelected(@Nullable String result, boolean sendImmediately) {
        super.onEmojiSelected(result, sendImmediately);
        // The broadcast runs only after the base class has handled the selection, and only for
        // immediate sends. The result is wrapped in a ZmStringParam as is, including null.
        if (sendImmediately) {
            ZmPtBroadCastReceiver.sendBroadcast(VideoBoxApplication.getNonNullInstance(),
                    new IpcData(21,
                            new ZmStringParam(result)));
        }
    }
}
