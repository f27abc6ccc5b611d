/*
 * A ListView subclass with only the inflation constructor, plus a small menu entry type. The
 * entry's toString returns the label, so an ArrayAdapter can show entries directly.
 */
package com.belrozo.videobox.view.mm;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/** A list of a chat's files; its long-press menu items are FileMenuItems. */
public class MMContentFilesListView extends ListView {

    public MMContentFilesListView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /** An entry of a file's long-press menu: its label and its action, for file fileId. */
    public static class FileMenuItem {
        @NonNull
        private final String label;
        /**
         * action is an int code fixed at construction. fileId is set afterwards and stays null
         * until then.
         */
        public final int action;
        @Nullable
        public String fileId;

        public FileMenuItem(@NonNull String label, int action) {
            this.label = label;
            this.action = action;
        }

        @NonNull
        @Override
        public String toString() {
            return label;
        }
    }
}
