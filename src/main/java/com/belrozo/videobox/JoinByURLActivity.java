/*
 * Hands a join link to Mainboard and closes. show packs the link, the display name and a switch
 * flag into an intent. onCreate passes the link and name to joinByUrl once and finishes without
 * ever showing a layout.
 */
package com.belrozo.videobox;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.mainboard.Mainboard;

import us.zoom.androidlib.app.ZMActivity;

/**
 * Joins a meeting from a join link: the link and the name to join under are handed to the engine,
 * which starts the meeting; the screen has no view of its own and closes at once.
 */
public class JoinByURLActivity extends ZMActivity {
    public static final String ARG_URL_ACTION = "urlAction";
    public static final String ARG_SCREEN_NAME = "screenName";
    /** The join replaces a meeting the user switched away from. */
    public static final String ARG_SWITCH_CALL = "isSwitchCall";

    /** Opens the screen for the link; nothing happens without a link. */
    public static void show(@NonNull Context context, @Nullable String urlAction, @Nullable String screenName,
                            boolean isSwitchCall) {
        if (TextUtils.isEmpty(urlAction)) {
            return;
        }
        Intent intent = new Intent(context, JoinByURLActivity.class);
        intent.putExtra(ARG_URL_ACTION, urlAction);
        intent.putExtra(ARG_SCREEN_NAME, screenName);
        intent.putExtra(ARG_SWITCH_CALL, isSwitchCall);
        // A non-activity context needs NEW_TASK to start an activity.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // Joining only on a fresh start keeps a recreated screen from joining the same link again.
        if (savedInstanceState == null && intent != null) {
            Mainboard.getMainboard().joinByUrl(intent.getStringExtra(ARG_URL_ACTION),
                    intent.getStringExtra(ARG_SCREEN_NAME));
        }
        // finish runs in every case, so the screen also closes when it was recreated or had no
        // intent.
        finish();
    }
}
