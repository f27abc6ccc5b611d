/*
 * Opens a thread's comments page by adding MMCommentsBaseFragment over the whole screen. The
 * launch intent's extras, whatever they hold, become the fragment's arguments.
 */
package com.belrozo.videobox;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.belrozo.videobox.view.mm.MMCommentsBaseFragment;

import java.io.Serializable;

import us.zoom.androidlib.app.ZMActivity;

/** A thread's page on a phone: MMCommentsBaseFragment with the intent's extras as its arguments. */
public class MMCommentActivity extends ZMActivity {

    /** What the thread list knew of a thread's unread replies when it was opened. */
    public static class ThreadUnreadInfo implements Serializable {
        /**
         * A fixed serialVersionUID keeps the serialized form readable across compatible changes to
         * the class.
         */
        private static final long serialVersionUID = 1L;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This runs only on a fresh start, because after recreation the restored fragment is
        // already there.
        if (savedInstanceState == null) {
            MMCommentsBaseFragment fragment = new MMCommentsBaseFragment();
            fragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
        }
    }
}
