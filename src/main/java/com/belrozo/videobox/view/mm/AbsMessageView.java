/*
 * A base row view for a chat message list. Subclasses bind a message item, return it, and report
 * where its body sits on screen. This class only keeps the seven callbacks a host installs for
 * taps and long presses. Each callback sits in its own nullable field, set through a setter and
 * read back through a getter. Nothing here calls them, so subclasses fetch the current one when an
 * event arrives and must allow for it being unset. Setting a listener again replaces the previous
 * one, and passing null clears it.
 */
package com.belrozo.videobox.view.mm;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

/** One row of a chat message list, bound to the message it shows. */
public abstract class AbsMessageView extends LinearLayout {

    /** A long press on the message asks for its menu; true when a menu was shown. */
    public interface OnShowContextMenuListener {
        /**
         * Both the pressed view and the bound item are passed, so the host can anchor the menu to
         * the view. The item may be null when nothing is bound.
         */
        boolean onShowContextMenu(View view, @Nullable MMMessageItem item);
    }

    /**
     * A tap on the message itself. The item may be null when the row has none bound.
     */
    public interface OnClickMessageListener {
        void onClickMessage(@Nullable MMMessageItem item);
    }

    /**
     * A tap on the sender's avatar, given the row's item.
     */
    public interface OnClickAvatarListener {
        void onClickAvatar(@Nullable MMMessageItem item);
    }

    /**
     * The boolean result tells whether the long press on the avatar was handled.
     */
    public interface OnLongClickAvatarListener {
        boolean onLongClickAvatar(@Nullable MMMessageItem item);
    }

    /** A tap on one of the message's reaction labels (emoji). */
    public interface OnClickReactionLabelListener {
        void onClickReactionLabel(View view, MMMessageItem item, String emoji);
    }

    /**
     * A tap on the message's star; the item is never annotated nullable here.
     */
    public interface OnClickStarListener {
        void onClickStar(MMMessageItem item);
    }

    /**
     * A tap on the row's more-options control, given the row's item.
     */
    public interface OnClickMoreOptionsListener {
        void onClickMoreOptions(MMMessageItem item);
    }

    /**
     * All listener fields start null and change only through their setters below.
     */
    @Nullable
    private OnShowContextMenuListener onShowContextMenuListener;
    @Nullable
    private OnClickMessageListener onClickMessageListener;
    @Nullable
    private OnClickAvatarListener onClickAvatarListener;
    @Nullable
    private OnLongClickAvatarListener onLongClickAvatarListener;
    @Nullable
    private OnClickReactionLabelListener onClickReactionLabelListener;
    @Nullable
    private OnClickStarListener onClickStarListener;
    @Nullable
    private OnClickMoreOptionsListener onClickMoreOptionsListener;

    /**
     * The three constructors mirror LinearLayout's, so the row can be built in code or inflated
     * from XML, with or without a default style attribute.
     */
    public AbsMessageView(Context context) {
        super(context);
    }

    public AbsMessageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public AbsMessageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Binds item; isGroup tells whether the chat is a group chat. */
    public abstract void setMessageItem(MMMessageItem item, boolean isGroup);

    /**
     * Binds item without saying whether the chat is a group. Each subclass decides how that case
     * is handled.
     */
    public abstract void setMessageItem(MMMessageItem item);

    /**
     * Null is allowed here, so callers check the result before using it.
     */
    @Nullable
    public abstract MMMessageItem getMessageItem();

    /** Where the message body is on screen (for menus anchored to it), null when not shown. */
    @Nullable
    public abstract Rect getMessageLocationOnScreen();

    /**
     * Subclasses read the listener through this getter when an event arrives. It returns null when
     * none was set or it was cleared.
     */
    @Nullable
    public OnShowContextMenuListener getOnShowContextMenuListener() {
        return onShowContextMenuListener;
    }

    public void setOnShowContextMenuListener(@Nullable OnShowContextMenuListener listener) {
        onShowContextMenuListener = listener;
    }

    @Nullable
    public OnClickMessageListener getOnClickMessageListener() {
        return onClickMessageListener;
    }

    public void setOnClickMessageListener(@Nullable OnClickMessageListener listener) {
        onClickMessageListener = listener;
    }

    @Nullable
    public OnClickAvatarListener getOnClickAvatarListener() {
        return onClickAvatarListener;
    }

    public void setOnClickAvatarListener(@Nullable OnClickAvatarListener listener) {
        onClickAvatarListener = listener;
    }

    @Nullable
    public OnLongClickAvatarListener getOnLongClickAvatarListener() {
        return onLongClickAvatarListener;
    }

    public void setOnLongClickAvatarListener(@Nullable OnLongClickAvatarListener listener) {
        onLongClickAvatarListener = listener;
    }

    @Nullable
    public OnClickReactionLabelListener getOnClickReactionLabelListener() {
        return onClickReactionLabelListener;
    }

    public void setOnClickReactionLabelListener(@Nullable OnClickReactionLabelListener listener) {
        onClickReactionLabelListener = listener;
    }

    @Nullable
    public OnClickStarListener getOnClickStarListener() {
        return onClickStarListener;
    }

    public void setOnClickStarListener(@Nullable OnClickStarListener listener) {
        onClickStarListener = listener;
    }

    @Nullable
    public OnClickMoreOptionsListener getOnClickMoreOptionsListener() {
        return onClickMoreOptionsListener;
    }

    public void setOnClickMoreOptionsListener(@Nullable OnClickMoreOptionsListener listener) {
        onClickMoreOptionsListener = listener;
    }
}
