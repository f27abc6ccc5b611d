/*
 * Carries one nullable user name through a Parcel. When performed, it shows a CallMessageDialog
 * whose text is a timeout-decline string resource formatted with that name. writeToParcel writes
 * only the name, and both the Parcel constructor and readFromParcel read it back, so the write and
 * read order must stay matched if fields are added.
 */
package com.belrozo.videobox.conference.model.intent;

import android.os.Parcel;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.fragment.CallMessageDialog;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.videomeetings.R;

public class ZmCallTimeoutDeclineAction extends ZmBaseIntegrationAction {

    @Nullable
    private String userName;

    public ZmCallTimeoutDeclineAction(@Nullable String userName) {
        this.userName = userName;
    }

    @Nullable
    public String getUserName() {
        return userName;
    }

    public static final Creator<ZmCallTimeoutDeclineAction> CREATOR =
            new Creator<ZmCallTimeoutDeclineAction>() {
                @Override
                public ZmCallTimeoutDeclineAction createFromParcel(Parcel in) {
                    return new ZmCallTimeoutDeclineAction(in);
                }

                @Override
                public ZmCallTimeoutDeclineAction[] newArray(int size) {
                    return new ZmCallTimeoutDeclineAction[size];
                }
            };

    @Override
    public void writeToParcel(Parcel out, int i) {
        out.writeString(userName);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean perform(@NonNull ZMActivity activity) {
        // With no name there is nothing to format into the message, so no dialog is shown.
        if (userName == null) {
            return false;
        }

        CallMessageDialog.newInstance(activity.getString(R.string.zm_msg_xxx_is_timeout_decline_134181, userName), true
        ).show(activity.getSupportFragmentManager(), CallMessageDialog.class.getName());
        // This returns false whether or not the dialog was shown, so a caller cannot tell the two
        // cases apart from the result.
        return false;
    }

    /**
     * The single readString here mirrors the single writeString in writeToParcel.
     */
    protected ZmCallTimeoutDeclineAction(Parcel in) {
        userName = in.readString();
    }

    public void readFromParcel(Parcel in) {
        userName = in.readString();
    }
}
