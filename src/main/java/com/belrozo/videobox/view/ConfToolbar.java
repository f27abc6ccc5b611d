/*
 * Builds its buttons in code: one TextView per entry of BITS, with the matching id and label from
 * IDS and LABELS. All start hidden and share the row width equally. setButtons shows exactly those
 * whose bit is set in a mask. setChatsButton rewrites the chat label with an unread count.
 */
package com.belrozo.videobox.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import us.zoom.videomeetings.R;

/**
 * The meeting screen's bottom toolbar of the phone form: a button per feature, shown when its bit
 * is set in the mask (audio, more, raise hand, Q&A, chat); the chat button counts the unread
 * messages.
 */
public class ConfToolbar extends LinearLayout {

    /**
     * Each constant is a single bit, so several can be ORed into one mask. For example,
     * BUTTON_AUDIO | BUTTON_CHATS = 2 + 256 = 258 shows only audio and chat.
     */
    public static final int BUTTON_AUDIO = 2;
    public static final int BUTTON_MORE = 32;
    public static final int BUTTON_RAISE_HAND = 64;
    public static final int BUTTON_QA = 128;
    public static final int BUTTON_CHATS = 256;

    /**
     * BITS, IDS and LABELS are parallel arrays: index i of each describes the same button, so they
     * must keep the same length and order.
     */
    private static final int[] BITS = {BUTTON_AUDIO, BUTTON_MORE, BUTTON_RAISE_HAND, BUTTON_QA, BUTTON_CHATS};
    private static final int[] IDS = {R.id.btnAudio, R.id.btnMore, R.id.btnRaiseHand, R.id.btnQA, R.id.btnChats};
    private static final int[] LABELS = {R.string.zm_btn_toolbar_audio, R.string.zm_btn_toolbar_more,
            R.string.zm_btn_toolbar_raise_hand, R.string.zm_btn_toolbar_qa, R.string.zm_btn_toolbar_chats};

    @NonNull
    private final TextView[] buttons = new TextView[BITS.length];

    public ConfToolbar(Context context) {
        this(context, null);
    }

    public ConfToolbar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        for (int i = 0; i < BITS.length; i++) {
            TextView button = new TextView(context);
            button.setId(IDS[i]);
            button.setGravity(Gravity.CENTER);
            button.setText(LABELS[i]);
            button.setVisibility(GONE);
            // Zero width with weight 1 shares the row equally among the visible buttons, since
            // GONE buttons take no space.
            addView(button, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
            buttons[i] = button;
        }
    }

    /** Shows the buttons whose bits are set and hides the others. */
    public void setButtons(int mask) {
        for (int i = 0; i < BITS.length; i++) {
            // Bits outside BITS are ignored. A mask of 0 hides every button.
            buttons[i].setVisibility((mask & BITS[i]) != 0 ? VISIBLE : GONE);
        }
    }

    /** The chat button counts the unread messages (0: no count). */
    public void setChatsButton(int unread) {
        // The chat button is found as the last BITS entry, so this depends on BUTTON_CHATS staying
        // last in the arrays.
        TextView chats = buttons[BITS.length - 1];
        String label = getContext().getString(R.string.zm_btn_toolbar_chats);
        // For unread = 3, the label comes from the zm_btn_toolbar_chats_unread format filled with
        // the plain label and 3. A count of 0 or below restores the plain label.
        chats.setText(unread > 0 ? getContext().getString(R.string.zm_btn_toolbar_chats_unread, label, unread) : label);
    }
}
