/*
 * Collects a dialog's title, message, custom view or choice list, buttons and options in a
 * Builder; create() then copies them onto a new ZMAlertDialog in one pass, and the builder's
 * show() is create() followed by show(). The only setting the dialog keeps for itself is
 * mVerticalButtons, which it applies in its own show() once the platform has built the button bar.
 */
package us.zoom.androidlib.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewParent;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.appcompat.app.AlertDialog;

/**
 * The app's alert dialog: title, message or custom view, and up to three buttons, optionally
 * stacked vertically.
 */
public class ZMAlertDialog extends AlertDialog {
    /**
     * Set by Builder.create() and read in show() to restack the buttons.
     */
    private boolean mVerticalButtons;

    protected ZMAlertDialog(@NonNull Context context, int theme) {
        super(context, theme);
    }

    @Override
    public void show() {
        // The buttons exist only after show() has created the dialog, so the orientation can be
        // changed only after this call; before it, getButton gives null.
        super.show();
        if (mVerticalButtons) {
            Button positive = getButton(BUTTON_POSITIVE);
            // The button bar is taken to be the positive button's parent; with no positive button,
            // or a parent that is not a LinearLayout, the buttons stay side by side.
            ViewParent bar = positive != null ? positive.getParent() : null;
            if (bar instanceof LinearLayout) {
                ((LinearLayout) bar).setOrientation(LinearLayout.VERTICAL);
            }
        }
    }

    public static class Builder {
        @NonNull
        private final Context mContext;
        /**
         * Stays 0 until setTheme is called; AlertDialog then takes its theme from the context.
         */
        private int mTheme;
        @Nullable
        private CharSequence mTitle;
        @Nullable
        private CharSequence mMessage;
        @Nullable
        private View mView;
        /**
         * Cancelable unless setCancelable(false) is called, so by default the back key closes the
         * dialog.
         */
        private boolean mCancelable = true;
        private boolean mVerticalButtons;
        private boolean mStyleFlag;
        @Nullable
        private CharSequence mPositiveText;
        @Nullable
        private CharSequence mNegativeText;
        @Nullable
        private CharSequence mNeutralText;
        @Nullable
        private DialogInterface.OnClickListener mPositiveListener;
        @Nullable
        private DialogInterface.OnClickListener mNegativeListener;
        @Nullable
        private DialogInterface.OnClickListener mNeutralListener;

        public Builder(@NonNull Context context) {
            mContext = context;
        }

        public Builder setTheme(int theme) {
            mTheme = theme;
            return this;
        }

        public Builder setTitle(@StringRes int titleId) {
            // The resource is turned into text at once, with the builder's context; the other int
            // overloads work the same way.
            return setTitle(mContext.getString(titleId));
        }

        public Builder setTitle(@Nullable CharSequence title) {
            mTitle = title;
            return this;
        }

        public Builder setMessage(@StringRes int messageId) {
            return setMessage(mContext.getString(messageId));
        }

        public Builder setMessage(@Nullable CharSequence message) {
            mMessage = message;
            return this;
        }

        public Builder setView(@Nullable View view) {
            mView = view;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            mCancelable = cancelable;
            return this;
        }

        /** Buttons one above the other instead of side by side. */
        public Builder setVerticalButtons(boolean vertical) {
            mVerticalButtons = vertical;
            return this;
        }

        /** A long title: shown in the message's style, where it wraps, when there is no message. */
        public Builder setStyleFlag(boolean flag) {
            mStyleFlag = flag;
            return this;
        }

        public Builder setPositiveButton(@StringRes int textId,
                @Nullable DialogInterface.OnClickListener listener) {
            return setPositiveButton(mContext.getString(textId), listener);
        }

        public Builder setPositiveButton(@Nullable CharSequence text,
                @Nullable DialogInterface.OnClickListener listener) {
            mPositiveText = text;
            mPositiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(@StringRes int textId,
                @Nullable DialogInterface.OnClickListener listener) {
            return setNegativeButton(mContext.getString(textId), listener);
        }

        public Builder setNegativeButton(@Nullable CharSequence text,
                @Nullable DialogInterface.OnClickListener listener) {
            mNegativeText = text;
            mNegativeListener = listener;
            return this;
        }

        public Builder setNeutralButton(@StringRes int textId,
                @Nullable DialogInterface.OnClickListener listener) {
            return setNeutralButton(mContext.getString(textId), listener);
        }

        @Nullable
        private android.widget.ListAdapter mAdapter;
        @Nullable
        private DialogInterface.OnClickListener mAdapterListener;

        /** A list of choices; a tap hands its position to listener and closes the dialog. */
        public Builder setAdapter(@Nullable android.widget.ListAdapter adapter,
                @Nullable DialogInterface.OnClickListener listener) {
            mAdapter = adapter;
            mAdapterListener = listener;
            return this;
        }

        public Builder setNeutralButton(@Nullable CharSequence text,
                @Nullable DialogInterface.OnClickListener listener) {
            mNeutralText = text;
            mNeutralListener = listener;
            return this;
        }

        @NonNull
        public ZMAlertDialog create() {
            ZMAlertDialog dialog = new ZMAlertDialog(mContext, mTheme);
            CharSequence title = mTitle;
            CharSequence message = mMessage;
            // Example: a long title T with no message and the flag set is shown as message T with
            // no title. Once a message is set, the flag has no effect.
            if (mStyleFlag && message == null) {
                message = title;
                title = null;
            }
            if (title != null) {
                dialog.setTitle(title);
            }
            if (message != null) {
                dialog.setMessage(message);
            }
            if (mView != null) {
                dialog.setView(mView);
            }
            // When both a view and an adapter are given, the list replaces mView, since setView
            // keeps only the last view.
            if (mAdapter != null) {
                android.widget.ListView list = new android.widget.ListView(mContext);
                list.setAdapter(mAdapter);
                // The listener is copied when the dialog is created, so a later setAdapter on the
                // builder does not change this dialog.
                final DialogInterface.OnClickListener listener = mAdapterListener;
                list.setOnItemClickListener((parent, view, position, id) -> {
                    if (listener != null) {
                        // The tapped row's position is handed over as the which argument, e.g. 2
                        // for the third row; the dialog closes whether or not a listener is set.
                        listener.onClick(dialog, position);
                    }
                    dialog.dismiss();
                });
                dialog.setView(list);
            }
            // A button is added only when its text was set; with a null listener the button still
            // closes the dialog when tapped.
            if (mPositiveText != null) {
                dialog.setButton(BUTTON_POSITIVE, mPositiveText, mPositiveListener);
            }
            if (mNegativeText != null) {
                dialog.setButton(BUTTON_NEGATIVE, mNegativeText, mNegativeListener);
            }
            if (mNeutralText != null) {
                dialog.setButton(BUTTON_NEUTRAL, mNeutralText, mNeutralListener);
            }
            dialog.setCancelable(mCancelable);
            // Stored on the dialog rather than applied here, because the button bar exists only
            // after show().
            dialog.mVerticalButtons = mVerticalButtons;
            return dialog;
        }

        @NonNull
        public ZMAlertDialog show() {
            // Each call builds a new dialog from the builder's current settings.
            ZMAlertDialog dialog = create();
            dialog.show();
            return dialog;
        }
    }
}
