/*
 * A process-wide singleton that groups two helpers. EmojiDrawableCtrl maps an emoji id or skin
 * tone to a resource. VideoEmojiCtrl fans reaction events out to registered video views on the
 * main thread. Sending my own reaction goes straight to the default conference instance, and views
 * only learn of reactions when something calls dispatchEmojiReactionEvent.
 */
package com.belrozo.videobox.confapp.meeting.reaction;

import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import com.belrozo.videobox.VideoBoxApplication;
import com.belrozo.videobox.conf.confinst.ConfInstMgr;
import com.belrozo.videobox.conference.viewmodel.state.UserInstTypeInfo;

import java.util.concurrent.CopyOnWriteArrayList;

import us.zoom.videomeetings.R;

/**
 * The meeting's emoji reactions: the pictures of the reactions (by emoji and skin tone) and the
 * reaction events of the users' videos, handed to the video views that show them.
 */
public class ZmEmojiReactionMgr {

    @NonNull
    private static final ZmEmojiReactionMgr INSTANCE = new ZmEmojiReactionMgr();

    @NonNull
    private final EmojiDrawableCtrl emojiDrawableCtrl = new EmojiDrawableCtrl();
    @NonNull
    private final VideoEmojiCtrl videoEmojiCtrl = new VideoEmojiCtrl();

    private ZmEmojiReactionMgr() {
    }

    @NonNull
    public static ZmEmojiReactionMgr getInstance() {
        return INSTANCE;
    }

    @NonNull
    public EmojiDrawableCtrl getEmojiDrawableCtrl() {
        return emojiDrawableCtrl;
    }

    @NonNull
    public VideoEmojiCtrl getVideoEmojiCtrl() {
        return videoEmojiCtrl;
    }

    /** Sends my reaction (emoji id 1..6) to the meeting, which reports it back to everyone's videos. */
    public boolean sendEmojiReaction(int emojiId) {
        // The id is passed through unchecked, and the result is whatever the default conference
        // instance reports for the send.
        return ConfInstMgr.getInstance().getDefaultConfInst().sendEmojiReaction(emojiId);
    }

    /** The reactions' pictures. */
    public static class EmojiDrawableCtrl {

        /** Emoji ids 1..6: clap, thumbs up, heart, joy, open mouth, tada. */
        private static final int[] ANIMATIONS = {
                R.raw.zm_reaction_clap, R.raw.zm_reaction_thumbsup, R.raw.zm_reaction_heart,
                R.raw.zm_reaction_joy, R.raw.zm_reaction_openmouth, R.raw.zm_reaction_tada};

        /**
         * The raised hand shown on a video, in the skin tone (0 the default, 1..5 the tones;
         * another value shows the default).
         */
        @Nullable
        public Drawable getRaiseHandVideoReactionDrawable(int skinTone) {
            android.content.res.Resources res = VideoBoxApplication.getNonNullInstance().getResources();
            // Loaded from resources on every call, and a missing drawable gives null rather than
            // an untinted picture.
            Drawable hand = ResourcesCompat.getDrawable(res, R.drawable.zm_reaction_raise_hand, null);
            if (hand == null) {
                return null;
            }
            // The array is obtained per call and recycled in finally, so it goes back even when
            // tinting throws.
            TypedArray tones = res.obtainTypedArray(R.array.zm_reaction_skin_tones);
            try {
                // Tones outside the array fall back to entry 0, e.g. tone -1, or a tone equal to
                // or past the array's length.
                int index = skinTone >= 0 && skinTone < tones.length() ? skinTone : 0;
                // mutate keeps the tint off the resource's shared constant state, so other uses of
                // the same drawable stay untinted.
                Drawable toned = DrawableCompat.wrap(hand.mutate());
                // An entry that is not a colour yields 0 as the tint.
                DrawableCompat.setTint(toned, tones.getColor(index, 0));
                return toned;
            } finally {
                tones.recycle();
            }
        }

        /**
         * The animation (a raw resource) of an emoji reaction on a video. Both animation types
         * (full and reduced motion) use the same animation here; an unknown emoji gets the first.
         */
        public int getNormalVideoReactionAnimation(int emojiId, int animationType) {
            // Ids 1..6 map to indexes 0..5, so emoji 3 gives index 2, the heart; 0, 7 or a
            // negative id gives index 0.
            int index = emojiId >= 1 && emojiId <= ANIMATIONS.length ? emojiId - 1 : 0;
            return ANIMATIONS[index];
        }
    }

    /** The reaction events of the users' videos. */
    public static class VideoEmojiCtrl {

        /** A video view that shows the users' reactions. */
        public interface IEmojiReactionListener {
            /** The reactions of a user (user id -1: of every user) of a meeting instance changed. */
            void onEmojiReactionChanged(@NonNull UserInstTypeInfo info);
        }

        @NonNull
        private final CopyOnWriteArrayList<IEmojiReactionListener> listeners = new CopyOnWriteArrayList<>();
        @NonNull
        private final Handler handler = new Handler(Looper.getMainLooper());

        public void addListener(@NonNull IEmojiReactionListener listener) {
            // addIfAbsent keeps each listener registered once, so a view that registers twice is
            // still called once per event.
            listeners.addIfAbsent(listener);
        }

        public void removeListener(@NonNull IEmojiReactionListener listener) {
            listeners.remove(listener);
        }

        /** Hands the event to every listener, on the main thread. */
        public void dispatchEmojiReactionEvent(@NonNull final UserInstTypeInfo info) {
            // Off the main thread the call reposts itself and returns, so listeners run later, on
            // the main thread. On the main thread they run before this method returns.
            if (Looper.myLooper() != Looper.getMainLooper()) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        dispatchEmojiReactionEvent(info);
                    }
                });
                return;
            }
            for (IEmojiReactionListener listener : listeners) {
                listener.onEmojiReactionChanged(info);
            }
        }
    }
}
