/*
 * Holds the intent flags, an action string and an optional Parcelable ZmBaseIntegrationAction for
 * opening IntegrationActivity. launch builds an explicit Intent to that activity from these three
 * values and passes it to IntentLauncher.startActivity.
 */
package com.belrozo.videobox.conference.model.intent;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.IntegrationActivity;
import com.belrozo.videobox.util.IntentLauncher;

public class IntegrationLaunchRequest {

    /**
     * launch stores integrationAction under this extra key, so the receiving side has to read the
     * same key.
     */
    public static final String EXTRA_INTEGRATION = "ARG_INTEGRATION";

    private final int flags;

    @NonNull
    private final String action;

    @Nullable
    private final ZmBaseIntegrationAction integrationAction;

    public IntegrationLaunchRequest(int flags,
                                    @NonNull String action,
                                    @Nullable ZmBaseIntegrationAction integrationAction) {
        this.flags = flags;
        this.action = action;
        this.integrationAction = integrationAction;
    }


    @NonNull
    public String getAction() {
        return action;
    }

    @Nullable
    public ZmBaseIntegrationAction getIntegrationAction() {
        return integrationAction;
    }

    public int getFlags() {
        return flags;
    }

    public void launch(@NonNull Context context) {
        Intent intent = new Intent(context, IntegrationActivity.class);
        // setFlags replaces the Intent's flags rather than adding to them, so the constructor's
        // value is the complete set.
        intent.setFlags(flags);
        intent.setAction(action);

        // This resolves to the Parcelable overload of putExtra, so the action is written by its
        // own writeToParcel when the Intent is parceled.
        intent.putExtra(EXTRA_INTEGRATION, integrationAction);

        IntentLauncher.startActivity(context, intent);
    }
}
