/*
 * Shows one end-of-meeting alert chosen by a kind code. Each static show method packs a kind and
 * its details into an intent, and start launches this screen. onCreate asks messageOf for the text
 * and builds a non-cancellable alert whose OK closes the page. For the upgrade kind it adds an
 * Upgrade button that opens the address in a viewer. The screen has no layout of its own.
 */
package com.belrozo.videobox;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.androidlib.widget.ZMAlertDialog;
import us.zoom.videomeetings.R;

/**
 * The page shown when a meeting is over: why it ended (the host ended it, an error with its code,
 * or just ended), that I left, that my sign-in expired, or an offer to upgrade. One alert; closing
 * it closes the page.
 */
public class MeetingEndMessageActivity extends ZMActivity {
    static final String ARG_KIND = "kind";
    static final String ARG_REASON = "reason";
    static final String ARG_ERROR_CODE = "errorCode";
    static final String ARG_MESSAGE = "message";
    static final String ARG_UPGRADE_URL = "upgradeUrl";
    static final String ARG_GIFT_COUNT = "giftMeetingCount";
    static final String ARG_UPGRADE_END_PAGE = "upgradeEndPage";
    /**
     * The show methods write the kind codes, and messageOf and onCreate read them. An intent
     * without a kind reads as KIND_END.
     */
    static final int KIND_END = 1;
    static final int KIND_LEAVE = 2;
    static final int KIND_ERROR = 3;
    static final int KIND_UPGRADE = 4;
    static final int KIND_TOKEN_EXPIRED = 5;
    /** The engine's end reason when the host ended the meeting for all. */
    private static final int REASON_ENDED_BY_HOST = 2;

    public static void showEndMessage(@Nullable Context context, int reason) {
        start(context, new Intent().putExtra(ARG_KIND, KIND_END).putExtra(ARG_REASON, reason));
    }

    /** A message of null shows the plain "you left". */
    public static void showLeaveMessage(@Nullable Context context, @Nullable String message) {
        start(context, new Intent().putExtra(ARG_KIND, KIND_LEAVE).putExtra(ARG_MESSAGE, message));
    }

    public static void showEndMessageWithError(@Nullable Context context, int reason, int errorCode) {
        start(context, new Intent().putExtra(ARG_KIND, KIND_ERROR).putExtra(ARG_REASON, reason)
                .putExtra(ARG_ERROR_CODE, errorCode));
    }

    /**
     * Offers an upgrade: the upgrade end page, or else how many free meetings are left. Without an
     * address the offer has no upgrade button.
     */
    public static void showUpgradeMessage(@Nullable Context context, int giftMeetingCount, @Nullable String upgradeUrl,
                                          boolean upgradeEndPage) {
        start(context, new Intent().putExtra(ARG_KIND, KIND_UPGRADE).putExtra(ARG_UPGRADE_URL, upgradeUrl)
                .putExtra(ARG_GIFT_COUNT, giftMeetingCount).putExtra(ARG_UPGRADE_END_PAGE, upgradeEndPage));
    }

    public static void showTokenExpired(@Nullable Context context) {
        start(context, new Intent().putExtra(ARG_KIND, KIND_TOKEN_EXPIRED));
    }

    /**
     * All show methods funnel through here. A null context shows nothing, and the class is set on
     * an intent that so far carries only extras.
     */
    private static void start(@Nullable Context context, @NonNull Intent intent) {
        if (context == null) {
            return;
        }
        intent.setClass(context, MeetingEndMessageActivity.class);
        // A non-activity context needs NEW_TASK to start an activity.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @NonNull
    String messageOf(@NonNull Intent intent) {
        // Any kind not handled below, such as KIND_END, falls to the default branch.
        switch (intent.getIntExtra(ARG_KIND, KIND_END)) {
            case KIND_LEAVE: {
                String message = intent.getStringExtra(ARG_MESSAGE);
                // An empty message is treated like null and shows the plain text.
                return TextUtils.isEmpty(message) ? getString(R.string.zm_msg_meeting_left) : message;
            }
            case KIND_ERROR:
                // A missing code shows as 0.
                return getString(R.string.zm_msg_meeting_ended_error, intent.getIntExtra(ARG_ERROR_CODE, 0));
            case KIND_UPGRADE:
                // A missing end-page flag reads as true, so the upgrade text wins unless the
                // caller asked for the free-meeting count.
                return intent.getBooleanExtra(ARG_UPGRADE_END_PAGE, true)
                        ? getString(R.string.zm_msg_meeting_upgrade)
                        : getString(R.string.zm_msg_free_meeting_ended, intent.getIntExtra(ARG_GIFT_COUNT, 0));
            case KIND_TOKEN_EXPIRED:
                return getString(R.string.zm_msg_meeting_token_expired);
            default:
                // Only reason 2 picks the host text. For example, showEndMessage(context, 2) says
                // the host ended the meeting, while reason 0 or 5 shows the plain ended text.
                return getString(intent.getIntExtra(ARG_REASON, 0) == REASON_ENDED_BY_HOST
                        ? R.string.zm_msg_meeting_ended_by_host : R.string.zm_msg_meeting_ended);
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        ZMAlertDialog.Builder builder = new ZMAlertDialog.Builder(this)
                .setMessage(messageOf(intent))
                .setCancelable(false)
                .setPositiveButton(R.string.zm_btn_ok, (dialog, which) -> finish());
        final String upgradeUrl = intent.getStringExtra(ARG_UPGRADE_URL);
        // Only the upgrade kind with a non-empty address gets the Upgrade button. Other kinds
        // ignore any address extra.
        if (intent.getIntExtra(ARG_KIND, KIND_END) == KIND_UPGRADE && !TextUtils.isEmpty(upgradeUrl)) {
            builder.setNegativeButton(R.string.zm_btn_upgrade, (dialog, which) -> {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(upgradeUrl)));
                finish();
            });
        }
        builder.show();
    }
}
