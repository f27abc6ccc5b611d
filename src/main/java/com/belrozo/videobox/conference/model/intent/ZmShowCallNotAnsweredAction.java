/*
 * Carries one nullable user name through a Parcel and, when performed, shows a CallMessageDialog
 * with a did-not-answer string resource formatted with that name. Its structure matches
 * ZmCallTimeoutDeclineAction; only the string resource differs. The name is the sole field written
 * and read, in the same order in writeToParcel, the Parcel constructor and readFromParcel.
 */
package com.belrozo.videobox.conference.model.intent;

import android.os.Parcel;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.fragment.CallMessageDialog;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.videomeetings.R;

public class ZmShowCallNotAnsweredAction extends ZmBaseIntegrationAction {

    @Nullable
    private String userName;

    public ZmShowCallNotAnsweredAction(@Nullable String userName) {
        this.userName = userName;
    }

    @Override
    public boolean perform(@NonNull ZMActivity activity) {
        // A missing name skips the dialog entirely rather than showing a message with no name in
        // it.
        if (userName == null) {
            return false;
        }

        // The dialog is added to the fragment manager under the CallMessageDialog class name as
        // its tag.
        CallMessageDialog.newInstance(activity.getString(R.string.zm_msg_xxx_did_not_answer_93541, userName), true
        ).show(activity.getSupportFragmentManager(), CallMessageDialog.class.getName());
        // The result is false on both paths.
        return false;
    }

    public static final Creator<ZmShowCallNotAnsweredAction> CREATOR =
            new Creator<ZmShowCallNotAnsweredAction>() {
                @Override
                public ZmShowCallNotAnsweredAction createFromParcel(Parcel in) {
                    return new ZmShowCallNotAnsweredAction(in);
                }

                @Override
                public ZmShowCallNotAnsweredAction[] newArray(int size) {
                    return new ZmShowCallNotAnsweredAction[size];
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

    protected ZmShowCallNotAnsweredAction(Parcel in) {
        userName = in.readString();
    }

    public void readFromParcel(Parcel in) {
        userName = in.readString();
    }
}
