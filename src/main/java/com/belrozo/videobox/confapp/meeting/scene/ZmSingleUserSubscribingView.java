/*
 * Ties a single render view to one user of one conference instance. startRunning stores the
 * instance type and user id at once and defers the subscription until the renderer is ready. When
 * a new unit becomes ready on a fresh surface, the stored user is subscribed again, so a caller
 * only has to name the user once. While the view is attached, it listens for emoji reactions and
 * plays the shown user's reaction as a scheduled animation on its own VideoUnit.
 */
package com.belrozo.videobox.confapp.meeting.scene;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.conf.confinst.ConfInstMgr;
import com.belrozo.videobox.confapp.CmmUser;
import com.belrozo.videobox.confapp.VideoUnit;
import com.belrozo.videobox.confapp.meeting.reaction.ZmEmojiReactionMgr;
import com.belrozo.videobox.conference.dispatch.AudioHelper;
import com.belrozo.videobox.conference.viewmodel.state.UserInstTypeInfo;

/**
 * A single render view showing what one user sends. The user it is asked to show is kept at
 * once; the unit subscribes to that user as soon as the renderer is ready, and again on a new
 * surface. Stopping keeps the user, so the same user can be started again; release forgets it.
 * While attached it plays the user's emoji reaction on its video unit.
 */
public abstract class ZmSingleUserSubscribingView extends ZmSingleRenderView
        implements ZmEmojiReactionMgr.VideoEmojiCtrl.IEmojiReactionListener {

    /**
     * 0 in both fields means no user is stored; onRelease resets them to this.
     */
    protected int mConfInstType;
    protected long mUserId;
    /** The renderer's unit the reactions over this video are drawn on. */
    @NonNull
    private final VideoUnit mVideoUnit = new VideoUnit();
    @Nullable
    private ZmRenderAnimation mReaction;

    public ZmSingleUserSubscribingView(@NonNull Context context) {
        super(context);
    }

    public ZmSingleUserSubscribingView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ZmSingleUserSubscribingView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void startRunning(final int confInstType, final long userId) {
        // The fields are set before the reaction check, so the reaction looked up belongs to the
        // newly stored user.
        boolean otherUser = confInstType != mConfInstType || userId != mUserId;
        mConfInstType = confInstType;
        mUserId = userId;
        if (otherUser) {
            // The video shows the reaction of the user it now shows.
            onEmojiReactionChanged(new UserInstTypeInfo(confInstType, userId));
        }
        // The subscription is deferred because mRenderingUnit may not exist yet.
        runWhenRendererReady(new Runnable() {
            @Override
            public void run() {
                subscribe();
            }
        });
    }

    private void subscribe() {
        IZmRenderUnit unit = mRenderingUnit;
        // The unit is not subscribed when it cannot subscribe to a user or when no user is stored.
        if (unit instanceof IZmUserSubscribingRenderUnit && mUserId != 0) {
            ((IZmUserSubscribingRenderUnit) unit).startRunning(mConfInstType, mUserId);
        }
    }

    @Override
    protected void onRenderUnitReady(@NonNull IZmRenderUnit unit) {
        // On a new surface the new unit has no user yet, so the stored one is started again. The
        // user is unchanged, so only the subscription runs, not the reaction refresh.
        if (mUserId != 0) {
            startRunning(mConfInstType, mUserId);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        ZmEmojiReactionMgr.getInstance().getVideoEmojiCtrl().addListener(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        // The listener is removed before the animation is stopped, so a late reaction change
        // cannot register a new animation after the stop.
        ZmEmojiReactionMgr.getInstance().getVideoEmojiCtrl().removeListener(this);
        stopReaction();
        super.onDetachedFromWindow();
    }

    private void stopReaction() {
        if (mReaction != null) {
            ZmRenderAnimationScheduler.getInstance().unregisterAnim(mReaction);
            mReaction = null;
        }
    }

    /** The user's reaction (emoji id 1..6: its predefined animation) plays over the video; none stops it. */
    @Override
    public void onEmojiReactionChanged(@NonNull UserInstTypeInfo info) {
        // A user id of -1 applies to every view; any other id must match the shown user or the
        // change is ignored.
        if (info.getUserId() != -1 && !AudioHelper.isSameUser(info.getInstType(), info.getUserId(), mConfInstType, mUserId)) {
            return;
        }
        CmmUser user = mUserId == 0 ? null : ConfInstMgr.getUserById(mConfInstType, mUserId);
        // Without a stored or known user the emoji is 0, which only stops any running animation.
        int emoji = user == null ? 0 : user.getEmojiReaction();
        stopReaction();
        // The running animation is always stopped first. Index 0 of Anim is never used, and an
        // emoji outside 1 to values().length - 1 plays nothing.
        if (emoji > 0 && emoji < ZmRenderAnimationDataCache.Anim.values().length) {
            mReaction = new ZmRenderAnimation(mVideoUnit, 0);
            mReaction.setPredefinedAnim(ZmRenderAnimationDataCache.Anim.values()[emoji]);
            mReaction.setFPS(20);
            ZmRenderAnimationScheduler.getInstance().registerAnim(mReaction);
        }
    }

    @NonNull
    public VideoUnit getVideoUnit() {
        return mVideoUnit;
    }

    public int getConfInstType() {
        return mConfInstType;
    }

    public long getUserId() {
        return mUserId;
    }

    @Override
    public void onRelease() {
        super.onRelease();
        mConfInstType = 0;
        mUserId = 0;
    }
}
