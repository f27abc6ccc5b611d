/*
 * Describes a tip popup and converts it to and from an Android Bundle under fixed string keys.
 * fromBundle and toBundle mirror each other: the message goes under one key, as a plain String
 * when enableMovementMethod is false or as a CharSequence, which can keep styled text, when it is
 * true. The id is not written to the bundle, so fromBundle takes it as a separate argument.
 */
package com.belrozo.videobox.conference.viewmodel.state;

import android.os.Bundle;

import androidx.annotation.NonNull;

public class TipPopupInfo {
    private static final String KEY_TITLE = "title";
    private static final String KEY_MESSAGE = "message";
    private static final String KEY_ICON = "icon";
    private static final String KEY_ANCHOR = "anchor";
    private static final String KEY_ARROW_DIRECTION = "arrowDirection";
    private static final String KEY_ENABLE_MOVEMENT_METHOD = "enableMovementMethod";
    private static final String KEY_AUTO_FOCUS = "autoFocus";
    /**
     * toBundle does not write duration, so a copy rebuilt through fromBundle always has 3000 here,
     * whatever the source held.
     */
    long duration = 3000L;
    String title = "";
    String message = "";
    /**
     * Only one of message and messageText reaches the bundle, chosen by enableMovementMethod. For
     * example, a bundle with the flag true and a styled message fills messageText and leaves
     * message empty.
     */
    CharSequence messageText = "";
    int icon = 0;
    int anchor = 0;
    int arrowDirection = 0;
    boolean enableMovementMethod = false;
    boolean autoFocus = true;
    @NonNull
    private final String id;

    public TipPopupInfo(@NonNull String id) {
        this.id = id;
    }

    @NonNull
    public static TipPopupInfo fromBundle(@NonNull Bundle bundle, @NonNull String id) {
        TipPopupInfo info = new TipPopupInfo(id);
        info.setTitle(bundle.getString(KEY_TITLE, ""));
        // The flag is read before the message because it decides whether the message key is read
        // as a CharSequence or as a String.
        boolean enableMovementMethod = bundle.getBoolean(KEY_ENABLE_MOVEMENT_METHOD, false);
        if (enableMovementMethod) {
            info.setMessageText(bundle.getCharSequence(KEY_MESSAGE, ""));
        } else {
            info.setMessage(bundle.getString(KEY_MESSAGE, ""));
        }
        info.setEnableMovementMethod(enableMovementMethod);
        // Missing int keys read as 0, the same as the field defaults.
        info.setIcon(bundle.getInt(KEY_ICON));
        info.setAnchor(bundle.getInt(KEY_ANCHOR));
        info.setArrowDirection(bundle.getInt(KEY_ARROW_DIRECTION));
        // Falls back to true when the key is absent, the same as the field's initial value.
        info.setAutoFocus(bundle.getBoolean(KEY_AUTO_FOCUS, true));
        return info;
    }

    public Bundle toBundle() {
        Bundle bundle = new Bundle();
        bundle.putString(KEY_TITLE, title);
        if (enableMovementMethod) {
            bundle.putCharSequence(KEY_MESSAGE, messageText);
        } else {
            bundle.putString(KEY_MESSAGE, message);
        }
        bundle.putInt(KEY_ICON, icon);
        bundle.putInt(KEY_ANCHOR, anchor);
        bundle.putInt(KEY_ARROW_DIRECTION, arrowDirection);
        bundle.putBoolean(KEY_ENABLE_MOVEMENT_METHOD, enableMovementMethod);
        bundle.putBoolean(KEY_AUTO_FOCUS, autoFocus);
        return bundle;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public CharSequence getMessageText() {
        return messageText;
    }

    public int getIcon() {
        return icon;
    }

    public String getMessage() {
        return message;
    }

    @NonNull
    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public long getDuration() {
        return duration;
    }

    public boolean isAutoFocus() {
        return autoFocus;
    }

    public boolean isEnableMovementMethod() {
        return enableMovementMethod;
    }

    public int getAnchor() {
        return anchor;
    }

    public int getArrowDirection() {
        return arrowDirection;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setArrowDirection(int arrowDirection) {
        this.arrowDirection = arrowDirection;
    }

    public void setMessageText(CharSequence messageText) {
        this.messageText = messageText;
    }

    public void setEnableMovementMethod(boolean enableMovementMethod) {
        this.enableMovementMethod = enableMovementMethod;
    }

    public void setAnchor(int anchor) {
        this.anchor = anchor;
    }

    public void setAutoFocus(boolean autoFocus) {
        this.autoFocus = autoFocus;
    }
}
