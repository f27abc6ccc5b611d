/*
 * Shows a free-meeting-ended alert without any layout of its own. show packs the remaining
 * free-meeting count and the upgrade address into the intent, and onCreate builds one alert from
 * them. The alert cannot be cancelled, so the page closes only through one of its buttons.
 */
package com.belrozo.videobox;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.androidlib.widget.ZMAlertDialog;
import us.zoom.videomeetings.R;

/**
 * The page shown to the host when a free meeting ends: how many free meetings are left, and an
 * upgrade button that opens the upgrade address.
 */
public class FreeMeetingEndActivity extends ZMActivity {
    static final String ARG_GIFT_COUNT = "giftMeetingCount";
    static final String ARG_UPGRADE_URL = "upgradeUrl";

    public static void show(@Nullable Context context, int giftMeetingCount, @Nullable String upgradeUrl) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, FreeMeetingEndActivity.class)
                .putExtra(ARG_GIFT_COUNT, giftMeetingCount)
                .putExtra(ARG_UPGRADE_URL, upgradeUrl);
        // Starting an activity from a context that is not an activity needs a new task, so a
        // service or application context still works here.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        final String upgradeUrl = intent.getStringExtra(ARG_UPGRADE_URL);
        // A missing count shows as 0. Since back cannot dismiss the alert, each button ends by
        // finishing the page.
        ZMAlertDialog.Builder builder = new ZMAlertDialog.Builder(this)
                .setMessage(getString(R.string.zm_msg_free_meeting_ended, intent.getIntExtra(ARG_GIFT_COUNT, 0)))
                .setCancelable(false)
                .setPositiveButton(R.string.zm_btn_ok, (dialog, which) -> finish());
        // With no address, or an empty one, only OK is offered.
        if (!TextUtils.isEmpty(upgradeUrl)) {
            builder.setNegativeButton(R.string.zm_btn_upgrade, (dialog, which) -> {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(upgradeUrl)));
                finish();
            });
        }
        builder.show();
    }
}
