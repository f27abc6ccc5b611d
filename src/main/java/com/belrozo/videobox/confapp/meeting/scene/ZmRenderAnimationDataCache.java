/*
 * Turns drawable resources and Lottie animations into numbered frames whose bitmaps are handed to
 * ZmNativeUIMgr, and caches the resulting frame list for each Anim in one eagerly created
 * instance. On a cache miss, getAnimationData takes the Lottie path for emoji constants and the
 * drawable-array path for audio_connecting. Both paths end in getFrameFromDrawable. The clear
 * methods drop lists, so the next request rebuilds them.
 */
package com.belrozo.videobox.confapp.meeting.scene;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.core.content.res.ResourcesCompat;

import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieCompositionFactory;
import com.airbnb.lottie.LottieDrawable;
import com.belrozo.videobox.VideoBoxApplication;
import com.belrozo.videobox.confapp.ZmNativeUIMgr;
import com.belrozo.videobox.confapp.meeting.reaction.ZmEmojiReactionMgr;
import com.belrozo.videobox.util.MeetingSettingsUtil;

import java.util.ArrayList;
import java.util.HashMap;

import us.zoom.videomeetings.R;

public class ZmRenderAnimationDataCache {
    public enum Anim {
        audio_connecting,
        emoji_clap,
        emoji_thumbsup,
        emoji_heart,
        emoji_joy,
        emoji_openmouth,
        emoji_tada

    }

    /**
     * Eight frames for audio_connecting, loaded in this order.
     */
    @NonNull
    private static final int[] AUDIO_CONNECTING_RES = {
            R.drawable.ic_audio_connect_status_0,
            R.drawable.ic_audio_connect_status_1,
            R.drawable.ic_audio_connect_status_2,
            R.drawable.ic_audio_connect_status_3,
            R.drawable.ic_audio_connect_status_4,
            R.drawable.ic_audio_connect_status_5,
            R.drawable.ic_audio_connect_status_6,
            R.drawable.ic_audio_connect_status_7
    };

    private static final String TAG = "ZmRenderAnimationDataCache";


    private static ZmRenderAnimationDataCache mInstance = new ZmRenderAnimationDataCache();


    private ZmRenderAnimationDataCache() {
    }

    @NonNull
    public static ZmRenderAnimationDataCache getInstance() {
        return mInstance;
    }

    @NonNull
    private ArrayList<ZmRenderAnimationFrame> loadLottieEmoji(@NonNull String prefixName, int jniEmojiID) {
        // The Lottie resource depends on both the reaction animation type setting and the emoji
        // id. Its resource ID is appended to the prefix, so a different setting yields frames with
        // a different prefix. The animation is reduced to at most 20 frames.
        int type = MeetingSettingsUtil.getReactionAnimationType();
        int resourceID = ZmEmojiReactionMgr.getInstance().getEmojiDrawableCtrl()
                .getNormalVideoReactionAnimation(jniEmojiID, type);
        com.airbnb.lottie.LottieDrawable animDrawable = new LottieDrawable();
        // Loads the composition synchronously on the calling thread.
        LottieComposition composition = LottieCompositionFactory.fromRawResSync(VideoBoxApplication.getNonNullInstance(), resourceID).getValue();
        animDrawable.setComposition(composition);
        return loadDataWithoutCache(prefixName + "_" + resourceID, animDrawable, 20);
    }

    @NonNull
    private ZmRenderAnimationFrame getFrameFromDrawable(@NonNull String prefixName, @NonNull Drawable drawable, int identify) {
        ZmRenderAnimationFrame frame = new ZmRenderAnimationFrame(prefixName, identify);
        int intrinsicWidth = drawable.getIntrinsicWidth();
        int intrinsicHeight = drawable.getIntrinsicHeight();

        Bitmap bitmap = null;
        try {
            bitmap = Bitmap.createBitmap(intrinsicWidth, intrinsicHeight, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, intrinsicWidth, intrinsicHeight);
            drawable.draw(canvas);
            boolean rs = ZmNativeUIMgr.getInstance().saveImageData(frame.getIdentifier(), bitmap);
            frame.setDataReady(rs);
        } catch (Exception e) {
        } finally {
            // The bitmap is recycled after saveImageData returns, whether it succeeded or not.
            if (bitmap != null) {
                bitmap.recycle();
            }
        }
        return frame;
    }

    public void clearAllCache() {
        mAnimDataCache.clear();
    }

    public void clearCache(@NonNull Anim anim) {
        mAnimDataCache.remove(anim);
    }

    @NonNull
    private HashMap<Anim, ArrayList<ZmRenderAnimationFrame>> mAnimDataCache = new HashMap<>();

    @NonNull
    public ArrayList<ZmRenderAnimationFrame> getAnimationData(@NonNull Anim anim) {
        // Loads lazily per Anim. Once a list is stored, later requests return that same instance
        // until a clear call removes it.
        ArrayList<ZmRenderAnimationFrame> animData = mAnimDataCache.get(anim);
        if (animData == null) {
            switch (anim) {
                case emoji_clap:
                    animData = loadLottieEmoji(anim.name(), 1);
                    break;
                case emoji_thumbsup:
                    animData = loadLottieEmoji(anim.name(), 2);
                    break;
                case emoji_heart:
                    animData = loadLottieEmoji(anim.name(), 3);
                    break;
                case emoji_joy:
                    animData = loadLottieEmoji(anim.name(), 4);
                    break;
                case emoji_openmouth:
                    animData = loadLottieEmoji(anim.name(), 5);
                    break;
                case emoji_tada:
                    animData = loadLottieEmoji(anim.name(), 6);
                    break;
                default:
                    // Only audio_connecting reaches this branch, because every emoji constant has
                    // its own case.
                    animData = loadDataWithoutCache(anim.name(), AUDIO_CONNECTING_RES);
                    break;
            }
            mAnimDataCache.put(anim, animData);
        }

        return animData;
    }

    @NonNull
    public ArrayList<ZmRenderAnimationFrame> loadDataWithoutCache(@NonNull String prefixName, @NonNull int[] resIDArr) {
        ArrayList<ZmRenderAnimationFrame> animData = new ArrayList<>();
        // The index grows only when a drawable loads, so identifiers stay contiguous: eight
        // resources with one missing give identifiers 0 to 6.
        int index = 0;
        for (int resId : resIDArr) {
            Drawable drawable = ResourcesCompat.getDrawable(VideoBoxApplication.getNonNullInstance().getResources(),
                    resId, null);
            if (drawable != null) {
                animData.add(getFrameFromDrawable(prefixName, drawable, index++));
            }
        }
        return animData;
    }

    @NonNull
    public ArrayList<ZmRenderAnimationFrame> loadDataWithoutCache(@NonNull String prefixName, @NonNull LottieDrawable draw, int frameNumber) {
        ArrayList<ZmRenderAnimationFrame> animData = new ArrayList<>();
        int index = 0;
        int startFrame = (int) draw.getMinFrame();
        int endFrame = (int) draw.getMaxFrame();
        // Frame bounds are truncated to int. With frameNumber 20, frames 0 to 14 (15 frames) are
        // each rendered, while frames 0 to 59 take the sampling branch instead.
        if (endFrame - startFrame + 1 <= frameNumber) {
            for (int i = startFrame; i <= endFrame; i++) {
                draw.setFrame(i);
                animData.add(getFrameFromDrawable(prefixName, draw, index++));
            }
        } else if (frameNumber > 1) {
            // more frames than requested: sample the animation at evenly spaced progress values
            float duration = 1.0f / (frameNumber - 1.0f);
            // The step is 1/(frameNumber-1), about 0.0526 for 20. Progress runs from 0 and the
            // loop stops once it exceeds 1.0, and floating-point accumulation decides whether a
            // sample at exactly 1.0 is taken.
            for (float progress = 0.0f; progress <= 1.0f; progress += duration) {
                draw.setProgress(progress);
                animData.add(getFrameFromDrawable(prefixName, draw, index++));
            }
        } else if (frameNumber == 1) {
            draw.setFrame(startFrame);
            animData.add(getFrameFromDrawable(prefixName, draw, 0));
        }
        return animData;
    }
}
